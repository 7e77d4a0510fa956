/*
 * Turns a banner JSON body into a BannerResponse. It reads the top-level "list" array and copies
 * eleven string fields of each element into a BannerInfo, keeping the elements in order. A body
 * with no "list" still yields a complete response, with a null list.
 */
package com.zalsania.meilidapei.banner.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.banner.bean.BannerInfo;
import com.zalsania.meilidapei.banner.bean.BannerResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class BannerParser extends BaseParser<BannerResponse> {

	@Override
	public BannerResponse parse(String json) {
		BannerResponse bannerResponse = null;
		// An empty body or a JSONException makes parse return null, so callers must treat null as a
		// failed parse.
		try {
			bannerResponse = new BannerResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}
			// getJSONArray returns null when the key is absent, so a body like {"x":1} leaves
			// bannerInfos null rather than an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			if (jsonArray != null) {
				List<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
				for (int i = 0; i < jsonArray.size(); i++) {
					// A field missing from an element comes back from getString as null, so any
					// BannerInfo field may be null.
					JSONObject childJsonObject = jsonArray.getJSONObject(i);
					BannerInfo bannerInfo = new BannerInfo();
					bannerInfo.AdPostionID = childJsonObject
							.getString("AdPostionID");
					bannerInfo.AdType = childJsonObject.getString("AdType");
					bannerInfo.ConfigKey = childJsonObject.getString("ConfigKey");
					bannerInfo.Description = childJsonObject
							.getString("Description");
					bannerInfo.EndTime = childJsonObject.getString("EndTime");
					bannerInfo.Height = childJsonObject.getString("Height");
					bannerInfo.IphoneTargetContent = childJsonObject
							.getString("IphoneTargetContent");
					bannerInfo.MediaType = childJsonObject
							.getString("MediaType");
					bannerInfo.StartTime = childJsonObject
							.getString("StartTime");
					bannerInfo.TargetContent = childJsonObject
							.getString("TargetContent");
					bannerInfo.Width = childJsonObject.getString("Width");
					bannerInfos.add(bannerInfo);
				}
				bannerResponse.bannerInfos = bannerInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bannerResponse.setParserComplete(false);
			return null;
		}
		// Reached only when no JSONException occurred, so every non-null return is marked
		// complete.
		bannerResponse.setParserComplete(true);
		return bannerResponse;
	}

}
