/*
 * Turns a server version JSON string into a ServerVersResponse whose serverVersionInfo holds three
 * strings read from the top level of the object.
 */
package com.zalsania.meilidapei.main.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.main.bean.ServerVersResponse;
import com.zalsania.meilidapei.main.bean.ServerVersionInfo;

/**
 * Parses one flat JSON object. Returns null when dataType is not 1 or the JSON is empty or malformed.
 */
public class ServerVersParser extends BaseParser<ServerVersResponse>{

    @Override
    public ServerVersResponse parse(String jsonString) {
        ServerVersResponse baseResponse = null;
        try
        {
            baseResponse = new ServerVersResponse();

            // 1.解析错误码
            JSONObject jsonObj = JSONObject.parseObject(jsonString);
            if (jsonObj == null)
            {
                return null;
            }
            // getIntValue gives 0 for a missing dataType, so a reply without that key is rejected
            // below.
            baseResponse.errCode = jsonObj.getIntValue("dataType");

            // 2.有错误码，直接返回null，不再继续解析data

            if (baseResponse.errCode != 1)
            {
                return null;
            }

            // 3.解析data数据，将其json串解析成对象
            ServerVersionInfo serverVersionInfo = new ServerVersionInfo();
            // Read from the same top-level object as dataType, not from a nested data object; an
            // absent key leaves the field null.
            serverVersionInfo.AdShow = jsonObj.getString("AdShow");
            serverVersionInfo.UpdatePath = jsonObj.getString("UpdatePath");
            serverVersionInfo.Ver = jsonObj.getString("Ver");

            baseResponse.serverVersionInfo = serverVersionInfo;
        }
        catch (JSONException e)
        {
            // A JSON syntax error aborts the parse; the caller sees null here too, just as for a
            // rejected dataType.
            e.printStackTrace();
            // 标记本次解析没有完成
            baseResponse.setParserComplete(false);
            return null;
        }
        // 标记本次解析完成
        baseResponse.setParserComplete(true);
        return baseResponse;
    }

}
