/*
 * Turns a show-list JSON reply into a ChaorenxiuResponse. It reads the status from "code" into msg
 * and stops with null unless it is "ok". It then copies "total" and each element of "list" field
 * by field into ChaorenxiuInfo objects. Only a result that gets through every step is marked
 * complete and returned; malformed JSON is caught and also yields null.
 */
package com.zalsania.meilidapei.chaorenxiu.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class ChaorenxiuParser extends BaseParser<ChaorenxiuResponse> {

	@Override
	public ChaorenxiuResponse parse(String json) {
		ChaorenxiuResponse result = null;

		try {
			result = new ChaorenxiuResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}
			result.msg = jsonObject.getString("code");
			
			// Any code other than "ok", or none, returns null before setParserComplete is reached.
			if (!"ok".equals(result.msg)) {
				return null;
			}

			// total stays a string as sent and is not checked against the list size.
			result.total = jsonObject.getString("total");

			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// Without a "list" array chaorenxiuInfos stays null, while an empty array gives an
			// empty list; e.g. {"code":"ok","total":"0","list":[]} returns a complete result with
			// zero items.
			if (jsonArray != null) {
			    
			    List<ChaorenxiuInfo> chaorenxiuInfos = new ArrayList<ChaorenxiuInfo>();
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject childJsonObject = jsonArray.getJSONObject(i);
					ChaorenxiuInfo chaorenxiuInfo = new ChaorenxiuInfo();
					
					// Each key is copied as a string under the same spelling, so a missing key
					// leaves that field null.
					chaorenxiuInfo.Conmment = childJsonObject.getString("Conmment");
					chaorenxiuInfo.Description = childJsonObject.getString("Description");
					chaorenxiuInfo.Height = childJsonObject.getString("Height");
					chaorenxiuInfo.Nickname = childJsonObject.getString("Nickname");
					chaorenxiuInfo.PicUrl = childJsonObject.getString("PicUrl");
					chaorenxiuInfo.Praise = childJsonObject.getString("Praise");
					chaorenxiuInfo.PutTime = childJsonObject.getString("PutTime");
					chaorenxiuInfo.sFlag = childJsonObject.getString("sFlag");
					chaorenxiuInfo.SmPicUrl = childJsonObject.getString("SmPicUrl");
					chaorenxiuInfo.TrendShowID = childJsonObject.getString("TrendShowID");
					chaorenxiuInfo.UserID = childJsonObject.getString("UserID");
					chaorenxiuInfo.Width = childJsonObject.getString("Width");
					chaorenxiuInfo.Area = childJsonObject.getString("Area");
					chaorenxiuInfo.ShowDate = childJsonObject.getString("ShowDate");
					
					chaorenxiuInfos.add(chaorenxiuInfo);
				}
				result.chaorenxiuInfos = chaorenxiuInfos;
			}
		} catch (JSONException e) {
			// Malformed JSON lands here; the caller sees only null.
			e.printStackTrace();
			result.setParserComplete(false);
			return null;
		}
		result.setParserComplete(true);
		return result;
	}
}
