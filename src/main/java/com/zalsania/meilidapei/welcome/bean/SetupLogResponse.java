/*
 * Adds a public setup log payload field to the base network response bean.
 */
package com.zalsania.meilidapei.welcome.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

public class SetupLogResponse extends BaseResponse {
    private static final long serialVersionUID = -106777473414448117L;

    public SetupLogInfo setupLogInfo;
}
