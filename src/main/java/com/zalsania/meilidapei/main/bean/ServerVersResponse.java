/*
 * Response type for the server version request: BaseResponse with the parsed version info added.
 */
package com.zalsania.meilidapei.main.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

public class ServerVersResponse extends BaseResponse {

    private static final long serialVersionUID = -5441921304146920655L;

    /** 返回信息 */
    public ServerVersionInfo serverVersionInfo;
}
