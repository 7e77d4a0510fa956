/*
 * Registration result: registerInfo is filled on a positive dataType, otherwise msg carries the
 * mapped error text.
 */
package com.zalsania.meilidapei.login.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

public class RegisterResponse extends BaseResponse {

    private static final long serialVersionUID = -3057849447948392945L;
    public RegisterInfo registerInfo;

}
