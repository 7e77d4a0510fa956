/*
 * Parses the reply to posting a comment. Once "code" equals "ok", it copies the "item" object's
 * eight fields into a PutCommentInfo attached to the response. A missing item still gives a
 * complete result with putCommentInfo null. Non-ok codes and malformed JSON both give null.
 */
package com.zalsania.meilidapei.chaorenxiu.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.chaorenxiu.bean.PutCommentInfo;
import com.zalsania.meilidapei.chaorenxiu.bean.PutCommentResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

public class PutCommentParser extends BaseParser<PutCommentResponse> {

	@Override
	public PutCommentResponse parse(String json) {
		PutCommentResponse result = null;

		try {
			result = new PutCommentResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}
			result.msg = jsonObject.getString("code");
			
			// Matching is case-sensitive: "OK" is rejected.
			if (!"ok".equals(result.msg)) {
				return null;
			}
			
			JSONObject object = jsonObject.getJSONObject("item");
			// Only a JSON object under "item" is read; fields copy by exact key name and absent
			// keys stay null.
			if (object != null) {
			    PutCommentInfo putCommentInfo = new PutCommentInfo();
	            
	            putCommentInfo.AddTime = object.getString("AddTime");
	            putCommentInfo.CommentID = object.getString("CommentID");
	            putCommentInfo.Contents = object.getString("Contents");
	            putCommentInfo.Nickname = object.getString("Nickname");
	            putCommentInfo.ShowDate = object.getString("ShowDate");
	            putCommentInfo.TrendShowID = object.getString("TrendShowID");
	            putCommentInfo.Type = object.getString("Type");
	            putCommentInfo.UserID = object.getString("UserID");
	            
	            result.putCommentInfo = putCommentInfo;
			}
		} catch (JSONException e) {
			// The catch relies on result being non-null, which holds because it is created before
			// parsing starts.
			e.printStackTrace();
			result.setParserComplete(false);
			return null;
		}
		result.setParserComplete(true);
		return result;
	}
}
