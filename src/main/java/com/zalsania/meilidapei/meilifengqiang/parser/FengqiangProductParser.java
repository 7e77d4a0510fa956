/*
 * Turns a product reply in JSON into a FengqiangProductResponse holding one FengqiangProductInfo
 * per element of the Items array, in order. It returns null when the text is not a JSON object,
 * when dataType is not 1, or when a JSONException is thrown. Each field is copied as a string
 * under its own key, and the Flag text is reduced to a boolean.
 */
package com.zalsania.meilidapei.meilifengqiang.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductInfo;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductResponse;

import java.util.ArrayList;
import java.util.List;

public class FengqiangProductParser extends BaseParser<FengqiangProductResponse> {

    @Override
    public FengqiangProductResponse parse(String json) {
        FengqiangProductResponse fengqiangProductResponse = null;
        try {
            fengqiangProductResponse = new FengqiangProductResponse();

            final JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject == null) {
                return null;
            }
            // A missing dataType reads as 0 through getIntValue, so it is rejected like any value
            // other than 1.
            fengqiangProductResponse.errCode = jsonObject.getIntValue("dataType");

            if (fengqiangProductResponse.errCode != 1) {
                return null;
            }
            // The key has a capital I, unlike the category reply's items key.
            final JSONArray jsonArray = jsonObject.getJSONArray("Items");

            // A reply without Items still returns a complete response whose list is null; an empty
            // array gives an empty list.
            if (jsonArray != null) {
                final List<FengqiangProductInfo> fengqiangProductInfos = new ArrayList<FengqiangProductInfo>();

                for (int i = 0; i < jsonArray.size(); ++i) {
                    JSONObject childJsonObject = jsonArray.getJSONObject(i);
                    FengqiangProductInfo fengqiangProductInfo = new FengqiangProductInfo();
                     
                	// getString returns null for absent keys, so any field may be null; shop_price
                	// is read under a lowercase key while Sales_price is capitalised.
                	fengqiangProductInfo.Class_id = childJsonObject.getString("Class_id");
                	fengqiangProductInfo.Coupon_rate = childJsonObject.getString("Coupon_rate");
                	fengqiangProductInfo.End_time = childJsonObject.getString("End_time");
                	fengqiangProductInfo.Goods_ID = childJsonObject.getString("Goods_ID");
                	fengqiangProductInfo.IDesc = childJsonObject.getString("IDesc");
                	fengqiangProductInfo.Img_url = childJsonObject.getString("Img_url");
                	fengqiangProductInfo.Sales_price = childJsonObject.getString("Sales_price");
                	fengqiangProductInfo.Shop_id = childJsonObject.getString("Shop_id");
                	fengqiangProductInfo.shop_price = childJsonObject.getString("shop_price");
                	fengqiangProductInfo.Start_time = childJsonObject.getString("Start_time");
                	fengqiangProductInfo.Title = childJsonObject.getString("Title");
                	fengqiangProductInfo.Url = childJsonObject.getString("Url");
                	
                	String flag = childJsonObject.getString("Flag");
                	// A null or empty Flag keeps the default false; otherwise Flag becomes true
                	// exactly when the text contains 包邮 anywhere in it.
                	if (flag != null && !flag.equals("")) {
                		boolean freeeMail = flag.contains("包邮");
                		fengqiangProductInfo.Flag = freeeMail;
					}
                	
                  
                    fengqiangProductInfos.add(fengqiangProductInfo);
                }
                
                fengqiangProductResponse.fengqiangProductInfos = fengqiangProductInfos;
               
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
            fengqiangProductResponse.setParserComplete(false);
            return null;
        }
        fengqiangProductResponse.setParserComplete(true);
        return fengqiangProductResponse;
    }

	

}
