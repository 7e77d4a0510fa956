/*
 * Stores the app's login, profile and display flags as key/value pairs in one private
 * SharedPreferences file. getInstance lazily creates a single instance. Its constructor opens that
 * file through the application object and keeps it in a static field, so the application object
 * must exist before the first call. Each setter commits one key at once, and each getter reads one
 * key with a fixed default.
 */
package com.zalsania.meilidapei.framework.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsania.meilidapei.framework.application.BaseApplication;

/**
 * 便于管理SharedPreferences的工具类
 */
public class SharedPrefHelper {
    private static SharedPrefHelper sharedPrefHelper = null;
    private static final String SP_FILE_NAME = "APPLICATION_SP";
    private static SharedPreferences sharedPreferences;

    /**
     * These strings are the stored keys; changing one leaves values saved under the old key
     * unreachable.
     */
    private static final String AUTO_LOGIN = "auto_login";//是否自动登陆
    private static final String ACCOUNT = "account";//账号
    private static final String PASSWORD = "password";//密码
    private static final String USERID = "userid";//用户id
    private static final String USERNAME = "username";//用户名

    private static final String ISFIRST = "isFirst";//是否第一次进入

    private static final String CONSTELLATION = "constellation";//用户星座

    private static final String RID = "rid";//融云Token

    private static final String ISDAREN = "isDaren";//是否是搭仙儿

    private static final String ISSHARE = "isShare";//是否开启分享


    private static final String ISSHOW = "ISSHOW";//是否应该显示底部空白背景

    private static final String ADDRESS = "Address";//当前定位城市

    /**
     * 获取SharedPrefHelper的实例
     *
     * @return 返回SharedPrefHelper的实例
     */
    public synchronized static SharedPrefHelper getInstance() {
        // The method is synchronized so that two threads making the first call cannot create two
        // instances and open the file twice.
        if (sharedPrefHelper == null)
            sharedPrefHelper = new SharedPrefHelper();
        return sharedPrefHelper;
    }

    /**
     * 单例模式的构造函数
     */
    private SharedPrefHelper() {
        // BaseApplication.baseApplication is dereferenced here, so calling getInstance while it is
        // still null throws a NullPointerException.
        sharedPreferences = BaseApplication.baseApplication.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置是否自动登陆
     */
    public void setAutoLogin(boolean autoLogin) {
        // commit writes to disk synchronously and blocks the calling thread until it finishes; its
        // boolean result is ignored here and in every other setter.
        sharedPreferences.edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
    }

    /**
     * 获取是否自动登陆
     */
    public boolean getAutoLogin() {
        return sharedPreferences.getBoolean(AUTO_LOGIN, false);
    }

    /**
     * 设置账号
     */
    public void setAccount(String account) {
        sharedPreferences.edit().putString(ACCOUNT, account).commit();
    }

    /**
     * 获取是账号
     */
    public String getAccount() {
        // Returns null until setAccount stores a value; getPassword, getUserid, getUserName,
        // getConstellation and getRid have the same null default.
        return sharedPreferences.getString(ACCOUNT, null);
    }

    /**
     * 设置密码
     */
    public void setPassword(String password) {
        sharedPreferences.edit().putString(PASSWORD, password).commit();
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        return sharedPreferences.getString(PASSWORD, null);
    }

    /**
     * 设置用户id
     */
    public void setUserid(String userid) {
        sharedPreferences.edit().putString(USERID, userid).commit();
    }

    /**
     * 获取用户id
     */
    public String getUserid() {
        return sharedPreferences.getString(USERID, null);
    }

    /**
     * 设置用户名
     */
    public void setUserName(String userName) {
        sharedPreferences.edit().putString(USERNAME, userName).commit();
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return sharedPreferences.getString(USERNAME, null);
    }

    /**
     * 设置是否第一次进入
     */
    public void setIsFirst(boolean isFirst) {
        sharedPreferences.edit().putBoolean(ISFIRST, isFirst).commit();
    }

    /**
     * 获取是否第一次进入
     */
    public boolean getIsFirst() {
        // Defaults to true, unlike every other boolean flag here, so a fresh install reads as a
        // first entry until setIsFirst(false) is stored.
        return sharedPreferences.getBoolean(ISFIRST, true);
    }

    /**
     * 设置用户星座
     */
    public void setConstellation(String userConstellation) {
        sharedPreferences.edit().putString(CONSTELLATION, userConstellation).commit();
    }

    /**
     * 获取用户星座
     */
    public String getConstellation() {
        return sharedPreferences.getString(CONSTELLATION, null);
    }

    /**
     * 设置融云token
     */
    public void setRid(String rid) {
        sharedPreferences.edit().putString(RID, rid).commit();
    }

    /**
     * 获取融云token
     */
    public String getRid() {
        return sharedPreferences.getString(RID, null);
    }

    /**
     * 是否是搭仙儿
     */
    public void setIsDaren(boolean isDaren) {
        sharedPreferences.edit().putBoolean(ISDAREN, isDaren).commit();
    }

    /**
     * 是否是搭仙儿
     */
    public boolean getIsDaren() {
        return sharedPreferences.getBoolean(ISDAREN, false);
    }

    /**
     * 是否开启分享
     */
    public void setIsShare(boolean isShare) {
        sharedPreferences.edit().putBoolean(ISSHARE, isShare).commit();
    }

    /**
     * 是否开启分享
     */
    public boolean getIsShare() {
        return sharedPreferences.getBoolean(ISSHARE, false);
    }

    /**
     * 是否显示底部空白背景
     */
    public void setIsShow(boolean isShow) {
        sharedPreferences.edit().putBoolean(ISSHOW, isShow).commit();
    }

    /**
     * 是否显示底部空白背景
     */
    public boolean getIsShow() {
        return sharedPreferences.getBoolean(ISSHOW, false);
    }

    /**
     * 设置当前定位城市
     */
    public void setAddress(String address) {
        sharedPreferences.edit().putString(ADDRESS, address).commit();
    }

    /**
     * 获得当前定位城市
     */
    public String getAddress() {
        // The only string getter with a non-null default: a fixed city name is returned until
        // setAddress stores one.
        return sharedPreferences.getString(ADDRESS, "北京");
    }

}
