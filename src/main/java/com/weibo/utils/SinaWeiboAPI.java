/*
 * Holds the Sina Weibo open-platform base addresses and endpoint paths as string constants;
 * callers join a base address with a path, e.g. UPLOAD_SERVER_ADDRESS plus POST_WEIBO_ADD.
 */
package com.weibo.utils;

/**
 * 新浪微博开放平台开发接口参数常量
 */
public class SinaWeiboAPI {

    public static final String OAUTH_SERVER_ADDRESS = "https://api.weibo.com/oauth2";
    /**
     * StatusesExec uses this host for both text and picture posts.
     */
    public static final String UPLOAD_SERVER_ADDRESS = "https://upload.api.weibo.com/2";
    public static final String API_SERVER_ADDRESS = "https://api.weibo.com/2";
	
	/**
	 * 授权机制接口
	 */
	public static final String GET_AUTHORIZE = "/authorize";
	public static final String GET_ACCESS_TOKEN = "/access_token";
	
	/**
	 * 微博接口 https://upload.api.weibo.com/2
	 */
	public static final String POST_WEIBO_ADD = "/statuses/update.json";
	public static final String POST_WEIBO_ADD_PIC = "/statuses/upload.json";
	
	/**
	 * 用户接口 https://api.weibo.com/2
	 */
	public static final String GET_WEIBO_USER_INFO = "/users/show.json";

}
