/*
 * Turns an other-login reply JSON string into an OtherLoginResponse. Unlike LoginParser, success
 * needs dataType to be exactly 1, so 2 or any other value gets the fixed login-failed message and
 * no otherLoginInfo. A success copies UserID and UserName, both outcomes are flagged
 * parse-complete, and malformed JSON or a null parse result yields null.
 */
package com.zalsania.meilidapei.login.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.login.bean.OtherLoginInfo;
import com.zalsania.meilidapei.login.bean.OtherLoginResponse;

public class OtherLoginParser extends BaseParser<OtherLoginResponse> {
    @Override
    public OtherLoginResponse parse(String jsonString) {
        OtherLoginResponse response = null;
        try {
            response = new OtherLoginResponse();

            // fastjson throws JSONException on malformed text, and the catch below turns that into
            // a null result.
            JSONObject data = JSONObject.parseObject(jsonString);
            if (data == null) {
                return null;
            }

            // baseResponse
            response.errCode = data.getIntValue("dataType");

            if (response.errCode == 1) {

                OtherLoginInfo loginInfo = new OtherLoginInfo();

                loginInfo.UserID = data.getString("UserID");

                loginInfo.UserName = data.getString("UserName");

                response.otherLoginInfo = loginInfo;


            } else {
                response.msg = "登录失败！";
                response.setParserComplete(true);
                return response;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response.setParserComplete(false);
            return null;
        }
        response.setParserComplete(true);
        return response;
    }


}
