/*
 * Turns a category reply in JSON into a FengqiangCategoryResponse, or into null when the text is
 * not an object, when the status is not 1, or when a JSONException is thrown. Each element of the
 * lowercase items array becomes one entry, in order, and a synthetic all-items entry is put in
 * front.
 */
package com.zalsania.meilidapei.meilifengqiang.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangCategoryInfo;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangCategoryResponse;

import java.util.ArrayList;
import java.util.List;

public class FengqiangCategoryParser extends BaseParser<FengqiangCategoryResponse>{

    @Override
    public FengqiangCategoryResponse parse(final String json) {
        FengqiangCategoryResponse fengqiangCategoryResponse = null;
        try {
            fengqiangCategoryResponse = new FengqiangCategoryResponse();
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject == null) {
                return null;
            }
            // The status comes from dataType; getIntValue gives 0 when the key is missing, which
            // fails the check below.
            fengqiangCategoryResponse.errCode = jsonObject.getIntValue("dataType");

            if (fengqiangCategoryResponse.errCode != 1) {
                return null;
            }
            // The key is lowercase here, unlike the product reply's Items.
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            // Without the array, the response is still returned with a null list and marked
            // complete.
            if (jsonArray != null) {
                List<FengqiangCategoryInfo> fengqiangCategoryInfos = new ArrayList<FengqiangCategoryInfo>();

                for (int i = 0; i < jsonArray.size(); ++i) {
                    JSONObject childJsonObject = jsonArray.getJSONObject(i);
                    FengqiangCategoryInfo childCategoryInfo = new FengqiangCategoryInfo();
                    
                    childCategoryInfo.Class_id  = childJsonObject.getString("Class_id");
                    childCategoryInfo.Class_name = childJsonObject.getString("Class_name");
                    childCategoryInfo.ClassedGoodsCount = childJsonObject.getString("ClassedGoodsCount");
                  
                    fengqiangCategoryInfos.add(childCategoryInfo);
                }
                // The prepended entry has id "0" and the fixed label, with ClassedGoodsCount left
                // null. An empty array therefore still yields a one-entry list, and a reply with 3
                // categories yields 4, with the real ones at positions 1 to 3.
                FengqiangCategoryInfo fengqiangCategoryInfo = new FengqiangCategoryInfo();
                fengqiangCategoryInfo.Class_id  = "0";
                fengqiangCategoryInfo.Class_name = "全部宝贝";
                
                fengqiangCategoryInfos.add(0, fengqiangCategoryInfo);
                
                
                fengqiangCategoryResponse.fengqiangCategoryInfos = fengqiangCategoryInfos;
               
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
            fengqiangCategoryResponse.setParserComplete(false);
            return null;
        }
        fengqiangCategoryResponse.setParserComplete(true);
        return fengqiangCategoryResponse;
    }

}
