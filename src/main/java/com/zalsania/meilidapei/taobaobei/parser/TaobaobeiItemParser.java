/*
 * Turns a JSON reply whose "Items" holds one object into a response with a one-element item list.
 * The reply is accepted only when "dataType" equals 1. Any other value, text that parses to
 * nothing, or a JSONException makes parse return null, so callers must null-check before reading
 * errCode.
 */
package com.zalsania.meilidapei.taobaobei.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiResponse;

import java.util.ArrayList;
import java.util.List;

public class TaobaobeiItemParser extends BaseParser<TaobaobeiResponse> {

	@Override
	public TaobaobeiResponse parse(String json) {
		TaobaobeiResponse taobaobeiResponse = null;
		try {
			taobaobeiResponse = new TaobaobeiResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if(jsonObject == null) return null;
			// getIntValue gives 0 when the key is missing, so a reply without "dataType" fails the
			// check below.
			taobaobeiResponse.errCode = jsonObject.getIntValue("dataType");
			if(taobaobeiResponse.errCode != 1) return null;
			JSONObject childJsonObject = jsonObject.getJSONObject("Items");//名称必须与接口返回时name一致
			if(childJsonObject != null) {
				List<TaobaobeiInfo> taobaobeiInfos = new ArrayList<TaobaobeiInfo>();
				// Each getString turns a numeric JSON value into its text and gives null for a
				// missing key, so "Price": 9.9 becomes "9.9".
				TaobaobeiInfo taobaobeiInfo = new TaobaobeiInfo();
				taobaobeiInfo.Height = childJsonObject.getString("Height");
				taobaobeiInfo.ItemID = childJsonObject.getString("ItemID");//同上
				taobaobeiInfo.ItemType = childJsonObject.getString("ItemType");//同上
				taobaobeiInfo.Like = childJsonObject.getString("Like");//同上
				taobaobeiInfo.Link = childJsonObject.getString("Link");//同上
				taobaobeiInfo.PicUrl = childJsonObject.getString("PicUrl");//同上
				taobaobeiInfo.Price = childJsonObject.getString("Price");//同上
				taobaobeiInfo.Title = childJsonObject.getString("Title");//同上
				taobaobeiInfo.Width = childJsonObject.getString("Width");//同上
				taobaobeiInfo.View = childJsonObject.getString("View");//同上
				taobaobeiInfos.add(taobaobeiInfo);
				taobaobeiResponse.taobaobeiInfos = taobaobeiInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			taobaobeiResponse.setParserComplete(false);
			return null;
		}
		taobaobeiResponse.setParserComplete(true);
		return taobaobeiResponse;
	}
}
