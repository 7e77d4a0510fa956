/*
 * Holds the user ID that RegisterParser reads from a successful registration reply.
 */
package com.zalsania.meilidapei.login.bean;

public class RegisterInfo {

    public String UserID;

}
