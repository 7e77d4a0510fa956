package com.zalsania.meilidapei.welcome.parser;

import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.welcome.bean.SetupLogResponse;

public class SetupLogParser extends BaseParser<SetupLogResponse>{
    /**
     * Every input, including null, yields null, so callers must null-check the result.
     */
    @Override
    public SetupLogResponse parse(String data) {
        // The setup log response body is not parsed.
        return null;
    }
}
