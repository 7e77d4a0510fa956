/*
 * Turns a JSON reply whose "Items" is an array into a response holding one item per array element,
 * in array order. Only replies with "dataType" 1 are accepted. Any other value, input that parses
 * to nothing, or a JSONException gives null. When "Items" is absent the response still comes back
 * marked complete, with a null list.
 */
package com.zalsania.meilidapei.taobaobei.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiResponse;

import java.util.ArrayList;
import java.util.List;

public class TaobaobeiParser extends BaseParser<TaobaobeiResponse> {

    @Override
    public TaobaobeiResponse parse(String json) {
        TaobaobeiResponse taobaobeiResponse = null;
        try {
            taobaobeiResponse = new TaobaobeiResponse();

            JSONObject jsonObject = JSONObject.parseObject(json);
            if(jsonObject == null) return null;
            // A missing key reads as 0 through getIntValue, which fails the check below just like
            // any other value besides 1.
            taobaobeiResponse.errCode = jsonObject.getIntValue("dataType");

            if(taobaobeiResponse.errCode != 1) return null;
            JSONArray jsonArray = jsonObject.getJSONArray("Items");//名称必须与接口返回时name一致
            if(jsonArray != null) {
                List<TaobaobeiInfo> taobaobeiInfos = new ArrayList<TaobaobeiInfo>();
                // An array of two objects yields a two-element list; an empty array yields an
                // empty, non-null list.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject childJsonObject = jsonArray.getJSONObject(i);
                    TaobaobeiInfo taobaobeiInfo = new TaobaobeiInfo();
                    // getString keeps missing keys as null and turns numbers into their text.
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
                }
                taobaobeiResponse.taobaobeiInfos = taobaobeiInfos;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            taobaobeiResponse.setParserComplete(false);
            return null;
        }
        // Marks the response as fully parsed; only this path returns it.
        taobaobeiResponse.setParserComplete(true);
        return taobaobeiResponse;
    }
}
