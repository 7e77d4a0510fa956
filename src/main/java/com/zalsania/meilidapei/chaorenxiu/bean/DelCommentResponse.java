/*
 * Result of a comment deletion; DelCommentParser sets only msg, leaving delCommentInfo null.
 */
package com.zalsania.meilidapei.chaorenxiu.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

/**
 * 刪除評論返回
 * 
 */
public class DelCommentResponse extends BaseResponse {

	private static final long serialVersionUID = 1487833897176418137L;
	public DelCommentInfo delCommentInfo;
	
}
