/*
 * Other-login result, where otherLoginInfo is set only when OtherLoginParser reads a dataType of
 * exactly 1.
 */
package com.zalsania.meilidapei.login.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

public class OtherLoginResponse extends BaseResponse {

    private static final long serialVersionUID = 6567055169793275132L;
    public OtherLoginInfo otherLoginInfo;

}
