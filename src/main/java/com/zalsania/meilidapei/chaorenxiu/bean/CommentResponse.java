/*
 * Carries the comment list that CommentParser builds; commentInfos stays null when the reply has
 * no "list" array.
 */
package com.zalsania.meilidapei.chaorenxiu.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.util.List;

/**
 * 評論列表
 * 
 */
public class CommentResponse extends BaseResponse {

	private static final long serialVersionUID = -8676011891824397974L;
	/**
	 * 列表數據
	 */
	public List<CommentInfo> commentInfos;

}
