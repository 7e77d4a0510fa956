/*
 * Wraps a parsed product list with the inherited response status; the list is null when no Items
 * array came back.
 */
package com.zalsania.meilidapei.meilifengqiang.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.util.List;

public class FengqiangProductResponse extends BaseResponse {
	private static final long serialVersionUID = 5420450336388817521L;
	public List<FengqiangProductInfo> fengqiangProductInfos;
}
