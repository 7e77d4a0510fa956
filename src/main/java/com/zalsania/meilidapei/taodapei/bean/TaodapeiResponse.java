/*
 * Response wrapper that adds a list of parsed outfits to the base response fields.
 */
package com.zalsania.meilidapei.taodapei.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.util.List;

public class TaodapeiResponse extends BaseResponse {

	private static final long serialVersionUID = -4984841488387856700L;

	public List<TaodapeiInfo>taodapeiInfos;
	
}
