/*
 * Base response plus the parsed item list, which the parsers leave null when the JSON lacks
 * "Items".
 */
package com.zalsania.meilidapei.taobaobei.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.util.List;

public class TaobaobeiResponse extends BaseResponse {
	private static final long serialVersionUID = 1679125185779721544L;
	public List<TaobaobeiInfo> taobaobeiInfos;
}
