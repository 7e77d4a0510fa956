/*
 * Reads a show-deletion reply, storing its "msg" value rather than a "code" and not checking it,
 * so any parsed JSON object gives a complete result.
 */
package com.zalsania.meilidapei.chaorenxiu.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.chaorenxiu.bean.DelChaorenxiuResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

/**
 * 潮人秀刪除
 * 
 */
public class DelChaorenxiuParser extends BaseParser<DelChaorenxiuResponse> {

	@Override
	public DelChaorenxiuResponse parse(String json) {
		DelChaorenxiuResponse result = null;

		try {
			result = new DelChaorenxiuResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}
			// Whatever text arrives, including none, becomes msg; callers must judge success from
			// it.
			result.msg = jsonObject.getString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
			result.setParserComplete(false);
			return null;
		}
		result.setParserComplete(true);
		return result;
	}
}
