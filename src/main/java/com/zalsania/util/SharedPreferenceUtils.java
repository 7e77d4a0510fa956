/*
 * Reads and writes the app's saved flags and account values as typed entries in one private
 * preference file. Every accessor opens that file, named likepicinfo, from the given Context, so
 * getters and setters meet only through the key strings they share. Each setter commits
 * immediately, and each getter supplies its own default for a key that was never written.
 */
package com.zalsania.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps no state of its own, so separate instances are interchangeable and all see the same stored
 * values.
 */
public class SharedPreferenceUtils {

	/**
	 * Defaults to true, so a fresh install with no key yet reads as first setup until false is
	 * stored.
	 */
	public boolean getIsFirstSetup(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		boolean isFirstSetup = settings.getBoolean("is_first_setup", true);
		return isFirstSetup;
	}

	public void setIsFirstSetup(Context context, boolean isFirstSetup) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("is_first_setup", isFirstSetup);
		// commit writes to storage before returning, and its boolean result is ignored here; every
		// setter below behaves the same way.
		editor.commit();
	}
	
	/**
	 * The picture URL itself is the key, in the same file as the fixed keys. Each distinct URL
	 * gets its own boolean entry, and saving the same URL again replaces its value.
	 */
	public void setIsFavourite(Context context, String remoteUrl, boolean isFavourite) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(remoteUrl, isFavourite);
		editor.commit();
	}

	public boolean getSinaIsLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// The login flags for every account kind default to false, so an account counts as logged
		// out until set.
		boolean isLogin = settings.getBoolean("sina_is_login", false);
		return isLogin;
	}

	public void setSinaIsLogin(Context context, boolean isLogin) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("sina_is_login", isLogin);
		editor.commit();
	}
	
	/**
	 * The Sina user id is a long, while the Tencent user id is a String. Reading a key through a
	 * getter of another type throws ClassCastException, so the setter and getter types must stay
	 * the same.
	 */
	public void setSinaLastUserID(Context context, long sinaLastUserID) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("sina_user_id", sinaLastUserID);
		editor.commit();
	}

	public long getSinaLastUserID(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// Returns 0 when absent, so a stored 0 cannot be told apart from no id.
		long sinaUserID = settings.getLong("sina_user_id", 0L);
		return sinaUserID;
	}
	
	public void setSinaLastRequestToken(Context context, String lastRequestToken) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sina_request_token", lastRequestToken);
		editor.commit();
	}

	public String getSinaLastRequestToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// Returns an empty string when absent; HelperUtils.shareToSinaWeibo passes the value on
		// without checking it.
		String sinaRequestToken = settings.getString("sina_request_token", "");
		return sinaRequestToken;
	}
	
	public boolean getTencentIsLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		boolean isLogin = settings.getBoolean("tencent_is_login", false);
		return isLogin;
	}

	public void setTencentIsLogin(Context context, boolean isLogin) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("tencent_is_login", isLogin);
		editor.commit();
	}
	
	public void setTencentLastUserID(Context context, String tencentLastUserID) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tencent_user_id", tencentLastUserID);
		editor.commit();
	}

	public String getTencentLastUserID(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// HelperUtils.shareToTencentWeibo sends this value as the open id; it is empty until
		// setTencentLastUserID runs.
		String tencentUserID = settings.getString("tencent_user_id", "");
		return tencentUserID;
	}
	
	public void setTencentLastRequestToken(Context context, String tencentLastRequestToken) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tencent_request_token", tencentLastRequestToken);
		editor.commit();
	}

	public String getTencentLastRequestToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		String tencentRequestToken = settings.getString("tencent_request_token", "");
		return tencentRequestToken;
	}
	
	public boolean getTaobaoIsLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		boolean isLogin = settings.getBoolean("taobao_is_login", false);
		return isLogin;
	}

	public void setTaobaoIsLogin(Context context, boolean isLogin) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("taobao_is_login", isLogin);
		editor.commit();
	}
	
	public void setTaobaoLastUserID(Context context, long taobaoLastUserID) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("taobao_user_id", taobaoLastUserID);
		editor.commit();
	}

	public long getTaobaoLastUserID(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// Returns 0 when absent, like the Sina and owner ids.
		long taobaoUserID = settings.getLong("taobao_user_id", 0L);
		return taobaoUserID;
	}
	
	public boolean getOwnerIsLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		boolean isLogin = settings.getBoolean("owner_is_login", false);
		return isLogin;
	}

	public void setOwnerIsLogin(Context context, boolean isLogin) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("owner_is_login", isLogin);
		editor.commit();
	}
	
	public void setOwnerLastUserID(Context context, long ownerLastUserID) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("owner_user_id", ownerLastUserID);
		editor.commit();
	}

	public long getOwnerLastUserID(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		long ownerUserID = settings.getLong("owner_user_id", 0L);
		return ownerUserID;
	}
	
	public void setRID(Context context, int rid) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("rid", rid);
		editor.commit();
	}

	public int getRID(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// Returns 0 when no rid was stored.
		int rid = settings.getInt("rid", 0);
		return rid;
	}
	
	public void setLocation(Context context, String location) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("location", location);
		editor.commit();
	}

	public String getLocation(Context context) {
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// Returns an empty string until setLocation runs.
		String location = settings.getString("location", "");
		return location;
	}
	
	public boolean getIsUpdateVersion(Context context){
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		// Defaults to true, like is_first_setup, so the update flag reads as on before anything is
		// saved.
		boolean isUpdateVersion = settings.getBoolean("is_update_version", true);
		return isUpdateVersion;
	}
	
	public void setIsUpdateVersion(Context context, boolean isUpdateVersion){
		SharedPreferences settings = context.getSharedPreferences("likepicinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("is_update_version", isUpdateVersion);
		editor.commit();
	}
}
