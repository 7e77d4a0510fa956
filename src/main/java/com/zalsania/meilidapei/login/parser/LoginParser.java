/*
 * Turns a login reply JSON string into a LoginResponse. Any positive dataType counts as success
 * and copies UserID and UserName into a new LoginInfo; otherwise loginInfo stays null and msg gets
 * a fixed username-or-password error. Both outcomes are flagged parse-complete, while malformed
 * JSON or a null parse result yields null.
 */
package com.zalsania.meilidapei.login.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.login.bean.LoginInfo;
import com.zalsania.meilidapei.login.bean.LoginResponse;

public class LoginParser extends BaseParser<LoginResponse> {
    @Override
    public LoginResponse parse(String jsonString) {
        LoginResponse response = null;
        try {
            response = new LoginResponse();

            JSONObject data = JSONObject.parseObject(jsonString);
            if (data == null) {
                return null;
            }

            // baseResponse
            response.errCode = data.getIntValue("dataType");

            // getIntValue returns 0 for a missing dataType, so such a reply takes the failure
            // branch.
            if (response.errCode > 0) {

                LoginInfo loginInfo = new LoginInfo();

                loginInfo.UserID = data.getString("UserID");

                loginInfo.UserName = data.getString("UserName");

                response.loginInfo = loginInfo;


            } else {
                response.msg = "用户名或密码错误！";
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
