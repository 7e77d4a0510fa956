/*
 * Parses the homepage JSON into a TaodapeiResponse that holds one TaodapeiInfo per element of the
 * top-level Items array. Each element may carry its own nested Items array, which is parsed into
 * that outfit's component item list. A null parse, a dataType other than 1 or a JSONException each
 * return null; otherwise the response is marked complete.
 */
package com.zalsania.meilidapei.taodapei.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘搭配首页
 */
public class TaodapeiParser extends BaseParser<TaodapeiResponse> {

	@Override
	public TaodapeiResponse parse(String json) {
		TaodapeiResponse response = null;

		try {
			response = new TaodapeiResponse();
			JSONObject mainJsonObject = JSONObject.parseObject(json);
			if (mainJsonObject == null) {
				return null;
			}
			// A missing dataType reads as 0 through getIntValue and is rejected like any other
			// value except 1.
			response.errCode = mainJsonObject.getIntValue("dataType");
			if (response.errCode != 1) {
				return null;
			}
			JSONArray jsonArray = mainJsonObject.getJSONArray("Items");
			// Without a top-level Items array the response is still returned as complete, but
			// taodapeiInfos is null rather than empty.
			if (jsonArray != null) {
				List<TaodapeiInfo> taodapeiInfos = new ArrayList<>();
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject childJsonObject = jsonArray.getJSONObject(i);
					TaodapeiInfo taodapeiInfo = new TaodapeiInfo();
					taodapeiInfo.Height = childJsonObject.getString("Height");
					taodapeiInfo.ItemID = childJsonObject.getString("ItemID");
					taodapeiInfo.ItemType = childJsonObject.getString("ItemType");
					taodapeiInfo.Like = childJsonObject.getString("Like");
					taodapeiInfo.PicUrl = childJsonObject.getString("PicUrl");
					taodapeiInfo.Price = childJsonObject.getString("Price");
					taodapeiInfo.Title = childJsonObject.getString("Title");
					taodapeiInfo.Width = childJsonObject.getString("Width");
					taodapeiInfo.View = childJsonObject.getString("View");

					// The nested Items array holds the outfit's pieces; when it is absent,
					// taodapeiDanpinInfos on that outfit stays null.
					JSONArray childjJsonArray = childJsonObject.getJSONArray("Items");
					if (childjJsonArray != null) {
						List<TaodapeiDanpinInfo> taodapeiDanpinInfos = new ArrayList<>();
						for (int j = 0; j < childjJsonArray.size(); j++) {
							JSONObject stuJsonObject = childjJsonArray.getJSONObject(j);
							TaodapeiDanpinInfo taodapeiDanpinInfo=new TaodapeiDanpinInfo();
							taodapeiDanpinInfo.Height=stuJsonObject.getString("Height");
							taodapeiDanpinInfo.ItemID=stuJsonObject.getString("ItemID");
							taodapeiDanpinInfo.ItemType=stuJsonObject.getString("ItemType");
							taodapeiDanpinInfo.Like=stuJsonObject.getString("Like");
							taodapeiDanpinInfo.Link=stuJsonObject.getString("Link");
							taodapeiDanpinInfo.PicUrl=stuJsonObject.getString("PicUrl");
							taodapeiDanpinInfo.Price=stuJsonObject.getString("Price");
							taodapeiDanpinInfo.Title=stuJsonObject.getString("Title");
							taodapeiDanpinInfo.Width=stuJsonObject.getString("Width");
							
							taodapeiDanpinInfos.add(taodapeiDanpinInfo);
						}
						taodapeiInfo.taodapeiDanpinInfos = taodapeiDanpinInfos;
					}
					
					taodapeiInfos.add(taodapeiInfo);
				}
				// The list keeps the JSON array order, and an empty Items array gives an empty
				// list.
				response.taodapeiInfos=taodapeiInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			response.setParserComplete(false);
			return null;
		}

		response.setParserComplete(true);
		return response;
	}

}
