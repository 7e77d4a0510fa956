/*
 * Parses a comment-deletion reply that carries no payload: it only stores "code" in msg and
 * returns a complete result when that code is "ok".
 */
package com.zalsania.meilidapei.chaorenxiu.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.chaorenxiu.bean.DelCommentResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

/**
 * 刪除評論
 * 
 */
public class DelCommentParser extends BaseParser<DelCommentResponse> {

	@Override
	public DelCommentResponse parse(String json) {
		DelCommentResponse result = null;

		try {
			result = new DelCommentResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}
			result.msg = jsonObject.getString("code");
			
			// For {"code":"fail"} this returns null, so callers cannot read a failure message from
			// the result.
			if (!"ok".equals(result.msg)) {
				return null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			result.setParserComplete(false);
			return null;
		}
		result.setParserComplete(true);
		return result;
	}
}
