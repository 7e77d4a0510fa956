/*
 * Parses the JSON for a single outfit's detail into a TaodapeiResponse. The top-level object
 * supplies the outfit's own fields, and its Items array supplies the component items. The outfit
 * is wrapped in a one-element taodapeiInfos list, the same shape the homepage parser produces. A
 * null parse, a dataType other than 1 or a JSONException all make the method return null.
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
 * 淘搭配详情部分
 */
public class TaodapeiItemParser extends BaseParser<TaodapeiResponse> {

	@Override
	public TaodapeiResponse parse(String json) {
		TaodapeiResponse response = null;

		try {
			// The response is created before parsing, so a JSONException from parseObject reaches
			// the catch block with a non-null response to flag.
			response = new TaodapeiResponse();
			JSONObject mainJsonObject=JSONObject.parseObject(json);
			if (mainJsonObject == null) {
				return null;
			}
			// getIntValue yields 0 when dataType is missing, so a missing status is also rejected;
			// only 1 counts as success.
			response.errCode=mainJsonObject.getIntValue("dataType");
			if (response.errCode!=1) {
				return null;
			}
			TaodapeiInfo taodapeiInfo=new TaodapeiInfo();
			taodapeiInfo.Height=mainJsonObject.getString("Height");
			// Detail keys differ from the homepage list: the id comes from SetID, and the counts
			// come from LikeCount and ViewCount.
			taodapeiInfo.ItemID=mainJsonObject.getString("SetID");
			// ItemType is set to "0" instead of being read from the JSON.
			taodapeiInfo.ItemType="0";
			taodapeiInfo.Like=mainJsonObject.getString("LikeCount");
			taodapeiInfo.PicUrl=mainJsonObject.getString("PicUrl");
			taodapeiInfo.Price=mainJsonObject.getString("Price");
			taodapeiInfo.Title=mainJsonObject.getString("Title");
			taodapeiInfo.Width=mainJsonObject.getString("Width");
			taodapeiInfo.View=mainJsonObject.getString("ViewCount");
			
			List<TaodapeiInfo>taodapeiInfos=new ArrayList<>();
			// The outfit is added to the list only inside this branch, so JSON without Items gives
			// a complete response whose taodapeiInfos is null.
			JSONArray jsonArray=mainJsonObject.getJSONArray("Items");
			if (jsonArray!=null) {
				System.out.println("jsonArray.size() "+jsonArray.size());
				List<TaodapeiDanpinInfo>taodapeiDanpinInfos=new ArrayList<>();
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject stuJsonObject=jsonArray.getJSONObject(i);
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
					System.out.println("taodapeiDanpinInfo.PicUrl "+taodapeiDanpinInfo.PicUrl);
					taodapeiDanpinInfos.add(taodapeiDanpinInfo);
				}
				taodapeiInfo.taodapeiDanpinInfos=taodapeiDanpinInfos;
				taodapeiInfos.add(taodapeiInfo);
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
