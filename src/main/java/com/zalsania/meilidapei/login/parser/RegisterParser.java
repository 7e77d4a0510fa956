/*
 * Turns a registration reply JSON string into a RegisterResponse. A positive dataType copies only
 * UserID into a new RegisterInfo. Any other value sends the server's Msg code through the mapping
 * below and returns at once. Both outcomes are flagged parse-complete, while malformed JSON, which
 * makes fastjson throw JSONException, and a null parse result both yield null.
 */
package com.zalsania.meilidapei.login.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.login.bean.RegisterInfo;
import com.zalsania.meilidapei.login.bean.RegisterResponse;

public class RegisterParser extends BaseParser<RegisterResponse> {
    @Override
    public RegisterResponse parse(String jsonString) {
        RegisterResponse response = null;
        try {
            response = new RegisterResponse();

            JSONObject data = JSONObject.parseObject(jsonString);
            if (data == null) {
                return null;
            }

            // baseResponse
            response.errCode = data.getIntValue("dataType");

            // A missing dataType reads as 0 through getIntValue, so it counts as a failed
            // registration.
            if (response.errCode > 0) {

                RegisterInfo registerInfo = new RegisterInfo();

                registerInfo.UserID = data.getString("UserID");

                response.registerInfo = registerInfo;


            } else {
                // The server's Msg code is mapped to user text. Any code other than EmailRepeat or
                // NickNameRepeat, or none, becomes a generic error.
                response.msg = data.getString("Msg");

                // Comparing from the literal side keeps a null Msg from throwing.
                if ("EmailRepeat".equals(response.msg)) {
                    response.msg = "Email已存在！";
                } else if ("NickNameRepeat".equals(response.msg)) {
                    response.msg = "昵称重复！";
                } else {
                    response.msg = "未知错误！";
                }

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
