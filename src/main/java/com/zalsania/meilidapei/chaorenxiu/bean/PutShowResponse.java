/*
 * Wraps the uploaded show that PutShowParser reads from the reply's "item" object; null if that
 * object is absent.
 */
package com.zalsania.meilidapei.chaorenxiu.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

/**
 * 上傳秀頂返回
 * 
 */
public class PutShowResponse extends BaseResponse {

	private static final long serialVersionUID = -1794721992375538565L;
	
	/**
	 * 上傳秀頂返回數據
	 */
	public PutShowInfo putShowInfo;
}
