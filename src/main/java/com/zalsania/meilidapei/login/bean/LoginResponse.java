/*
 * Login result, where loginInfo is set by LoginParser only when the server's dataType is positive.
 */
package com.zalsania.meilidapei.login.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

public class LoginResponse extends BaseResponse {

    private static final long serialVersionUID = -6771393234224501991L;
    public LoginInfo loginInfo;

}
