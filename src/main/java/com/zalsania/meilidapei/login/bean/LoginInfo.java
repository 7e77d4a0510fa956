/*
 * Plain holder for the user ID and name from a successful login.
 */
package com.zalsania.meilidapei.login.bean;

public class LoginInfo {

    public String UserID;

    public String UserName;
}
