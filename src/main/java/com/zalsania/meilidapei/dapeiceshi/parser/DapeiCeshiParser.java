/*
 * Turns a JSON string into a DapeiCeshiResponse. It reads dataType into errCode and stops unless
 * that value is 1. It then copies title and desc, and maps the entries of the property array by
 * position onto the fields of one DapeiCeshiInfo. It returns null when the JSON parses to nothing,
 * when dataType is not 1, or when a JSONException is thrown, in which case the exception is
 * printed. Only a full pass marks the response as parser-complete.
 */
package com.zalsania.meilidapei.dapeiceshi.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.dapeiceshi.bean.DapeiCeshiInfo;
import com.zalsania.meilidapei.dapeiceshi.bean.DapeiCeshiResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

public class DapeiCeshiParser extends BaseParser<DapeiCeshiResponse> {
	@Override
	public DapeiCeshiResponse parse(String json) {

		DapeiCeshiResponse dapeiCeshiResponse = null;
		try {
			dapeiCeshiResponse = new DapeiCeshiResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}
			// getIntValue gives 0 for a missing dataType, so an absent field fails the check below
			// just like a wrong value.
			dapeiCeshiResponse.errCode = jsonObject.getIntValue("dataType");
			if (dapeiCeshiResponse.errCode != 1) {
				return null;
			}
			DapeiCeshiInfo dapeiCeshiInfo = new DapeiCeshiInfo();
			dapeiCeshiInfo.mTitle = jsonObject.getString("title");
			dapeiCeshiInfo.mTitleDesc = jsonObject.getString("desc");
			JSONArray jsonArray = jsonObject.getJSONArray("property");
			// Without a property array only the title and description are filled.
			for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
				JSONObject jsonObjectProperty = jsonArray.getJSONObject(i);
				// Position alone decides the target. Index 0 is the feature, 1 the wearing advice
				// with a picture, 2 makeup, 3 hair style, 4 jewelry and 5 the typical character
				// with a picture. Entries from index 6 on are skipped, and a shorter array leaves
				// the later fields null.
				switch (i) {
				case 0:
					dapeiCeshiInfo.mFeature 		= jsonObjectProperty.getString("stitle");
					dapeiCeshiInfo.mFeatureDesc 	= jsonObjectProperty.getString("sdesc");
					break;
				case 1:
					dapeiCeshiInfo.mWearingSuggestion 		= jsonObjectProperty.getString("stitle");
					dapeiCeshiInfo.mWearingSuggestionDesc 	= jsonObjectProperty.getString("sdesc");
					dapeiCeshiInfo.mWearingSuggestionURL 	= jsonObjectProperty.getString("pic");
					break;
				case 2:
					dapeiCeshiInfo.mMakeupSuggestions 		= jsonObjectProperty.getString("stitle");
					dapeiCeshiInfo.mMakeupSuggestionsDesc 	= jsonObjectProperty.getString("sdesc");
					break;
				case 3:
					dapeiCeshiInfo.mHairStyle 		= jsonObjectProperty.getString("stitle");
					dapeiCeshiInfo.mHairStyleDesc 	= jsonObjectProperty.getString("sdesc");
					break;
				case 4:
					dapeiCeshiInfo.mWithJewelry 		= jsonObjectProperty.getString("stitle");
					dapeiCeshiInfo.mWithJewelryDesc 	= jsonObjectProperty.getString("sdesc");
					break;
				case 5:
					dapeiCeshiInfo.mTypicalCharacter 		= jsonObjectProperty.getString("stitle");
					dapeiCeshiInfo.mTypicalCharacterDesc 	= jsonObjectProperty.getString("sdesc");
					dapeiCeshiInfo.mTypicalCharacterURL 	= jsonObjectProperty.getString("pic");
					break;
				default:
					break;
				}
			}
			dapeiCeshiResponse.dapeiCeshiInfo = dapeiCeshiInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			dapeiCeshiResponse.setParserComplete(false);
			return null;
		}
		dapeiCeshiResponse.setParserComplete(true);
		return dapeiCeshiResponse;
	}
}
