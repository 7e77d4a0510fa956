/*
 * Holds a parsed show list: the total count as text and the items, both filled by ChaorenxiuParser
 * only after a code of "ok".
 */
package com.zalsania.meilidapei.chaorenxiu.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.util.List;

/**
 * 潮人秀列表
 * 
 */
public class ChaorenxiuResponse extends BaseResponse {

	private static final long serialVersionUID = 2102966827506843902L;
	/**
	 * 總數
	 */
	public String total;
	/**
	 * 列表數據
	 */
	public List<ChaorenxiuInfo> chaorenxiuInfos;

}
