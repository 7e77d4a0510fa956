/*
 * Parses the reply to uploading a show. It reads "code" into msg, returns null unless it is "ok",
 * and then copies the fourteen fields of the "item" object into a PutShowInfo on the response. A
 * reply without "item" is still marked complete, leaving putShowInfo null; malformed JSON yields
 * null.
 */
package com.zalsania.meilidapei.chaorenxiu.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.chaorenxiu.bean.PutShowInfo;
import com.zalsania.meilidapei.chaorenxiu.bean.PutShowResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

/**
 * 上傳潮人秀
 * 
 */
public class PutShowParser extends BaseParser<PutShowResponse> {

	@Override
	public PutShowResponse parse(String json) {
		PutShowResponse result = null;

		try {
			result = new PutShowResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}
			// The status key is "code"; its value goes into msg so callers can read it on success.
			result.msg = jsonObject.getString("code");
			
			if (!"ok".equals(result.msg)) {
				return null;
			}
			
			JSONObject object = jsonObject.getJSONObject("item");
			
			if (object != null) {
			    
	            PutShowInfo putShowInfo = new PutShowInfo();
	            
	            // Keys use the server's spelling, including "Conmment", so changing a key here
	            // would leave its field null without any error.
	            putShowInfo.Area = object.getString("Area");
	            putShowInfo.Conmment = object.getString("Conmment");
	            putShowInfo.Description = object.getString("Description");
	            putShowInfo.Height = object.getString("Height");
	            putShowInfo.Nickname = object.getString("Nickname");
	            putShowInfo.PicUrl = object.getString("PicUrl");
	            putShowInfo.Praise = object.getString("Praise");
	            putShowInfo.PutTime = object.getString("PutTime");
	            putShowInfo.sFlag = object.getString("sFlag");
	            putShowInfo.ShowDate = object.getString("ShowDate");
	            putShowInfo.SmPicUrl = object.getString("SmPicUrl");
	            putShowInfo.TrendShowID = object.getString("TrendShowID");
	            putShowInfo.UserID = object.getString("UserID");
	            putShowInfo.Width = object.getString("Width");
	            
				result.putShowInfo = putShowInfo;
			}
		} catch (JSONException e) {
			// Returning null here discards the result flagged as incomplete.
			e.printStackTrace();
			result.setParserComplete(false);
			return null;
		}
		result.setParserComplete(true);
		return result;
	}
}
