/*
 * Wraps the posted comment that PutCommentParser copies from the reply's "item" object, null when
 * that object is absent.
 */
package com.zalsania.meilidapei.chaorenxiu.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

/**
 * 發表評論返回
 * 
 */
public class PutCommentResponse extends BaseResponse {

	private static final long serialVersionUID = -8702712388113181185L;
	
	public PutCommentInfo putCommentInfo;
}
