/*
 * Response wrapper for the banner list; bannerInfos stays null when the JSON has no "list" array.
 */
package com.zalsania.meilidapei.banner.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.util.List;

public class BannerResponse extends BaseResponse {

	private static final long serialVersionUID = 6236102459181130894L;

	public List<BannerInfo> bannerInfos;

}
