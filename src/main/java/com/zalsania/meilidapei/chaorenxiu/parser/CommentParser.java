/*
 * Builds a CommentResponse from a comment-list JSON reply by copying each element of "list" into a
 * CommentInfo. Unlike the other parsers here that check status, it reads no "code", so any
 * well-formed object is accepted and marked complete, even one without a list.
 */
package com.zalsania.meilidapei.chaorenxiu.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.chaorenxiu.bean.CommentInfo;
import com.zalsania.meilidapei.chaorenxiu.bean.CommentResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析評論列表
 * 
 */
public class CommentParser extends BaseParser<CommentResponse> {

	@Override
	public CommentResponse parse(String json) {
		CommentResponse result = null;

		try {
			result = new CommentResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject == null) {
				return null;
			}

			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// A missing "list" leaves commentInfos null; an array of two objects yields two
			// CommentInfo entries in the same order.
			if (jsonArray != null) {
				List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject childJsonObject = jsonArray.getJSONObject(i);
					CommentInfo commentInfo = new CommentInfo();
					
					// Keys match field names exactly; absent keys give null fields.
					commentInfo.AddTime = childJsonObject.getString("AddTime");
					commentInfo.CommentID = childJsonObject.getString("CommentID");
					commentInfo.Contents = childJsonObject.getString("Contents");
					commentInfo.Nickname = childJsonObject.getString("Nickname");
					commentInfo.ShowDate = childJsonObject.getString("ShowDate");
					commentInfo.TrendShowID = childJsonObject.getString("TrendShowID");
					commentInfo.Type = childJsonObject.getString("Type");
					commentInfo.UserID = childJsonObject.getString("UserID");
					
					commentInfos.add(commentInfo);
				}
				result.commentInfos = commentInfos;
			}
		} catch (JSONException e) {
			// Parse errors are printed and reported as null.
			e.printStackTrace();
			result.setParserComplete(false);
			return null;
		}
		result.setParserComplete(true);
		return result;
	}
}
