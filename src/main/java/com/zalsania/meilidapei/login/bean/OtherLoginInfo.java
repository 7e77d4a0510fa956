/*
 * Holds the user ID and name that OtherLoginParser copies from a successful reply.
 */
package com.zalsania.meilidapei.login.bean;

public class OtherLoginInfo {
    public String UserID;

    public String UserName;
}
