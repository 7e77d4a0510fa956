/*
 * Process-wide application object: it builds the shared ImageDownloader in onCreate and clears its
 * cache in onTerminate, and offers an exit dialog that finishes every activity in mActivityList
 * before ending the process. Static fields hold device and data identifiers and a map of Items
 * reachable from any class. Two helpers read the package version name and the UMENG_CHANNEL
 * meta-data value.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalsania.cache.ImageDownloader;
import com.zalsania.model.Items;
import com.zalsania.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {

	private ImageDownloader mImageLoader;

	public static String SINA = "SINA";
	public static String QQ = "QQ";
	public static String TAOBAO = "TAOBAO";
	
	/**
	 * Null until onCreate has run; callers reach it through the Application instance.
	 */
	public ImageDownloader getImageDownloader(){
		return mImageLoader;
	}

	public static int isExist = 0;
	public static String MOBILEID = null; // 手机唯一标识
	public static String DESCRIPTION = null; // 手机唯一标识描述
	public static String OPERATION = null;
	public static String DATATYPE = null; // 数据类型
	public static String DATAID = null; // 数据ID

	public static final String APPID = "YOUR_APP_ID";
	public static final String PLATFORM = "3";
	public static final String VERIFY = "YOUR_VERIFY_KEY";

	/**
	 * Static plain HashMap, so one map is shared by the whole process.
	 */
	public static Map<String, Items> map_Items = new HashMap<String, Items>();
	/**
	 * Callers fill it through getListActivity, which returns this same list; finishAllActivity
	 * empties it.
	 */
	public List<Activity> mActivityList = new ArrayList<Activity>();

	public static String address = null;

	private static final String TAG = MainApplication.class.getSimpleName();

	public void addActivity(Activity mActivity) {
	}

	// 退出应用程序
	public void exit(Context context) {
		// context must be an Activity, since a dialog needs a window to attach to.
		new AlertDialog.Builder(context)
				.setTitle("确认退出")
				.setMessage("确定退出该系统?")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishAllActivity();
								// Ends the process right after finishing the listed activities, so
								// nothing runs past this call.
								System.exit(0);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * @return 记录的Activity列表
	 */
	public List<Activity> getListActivity() {
		return mActivityList;
	}

	/**
	 * Finish all of Activitys
	 */
	public void finishAllActivity() {
		for (Activity activity : mActivityList) {
			// Activities already finishing are skipped so finish is not requested twice; the list
			// is cleared afterwards.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		if (mActivityList != null && mActivityList.size() > 0) {
			mActivityList.clear();
		}
	}

	/**
	 * @param activity
	 * @return 当前应用的版本名称
	 */
	public String getVersionName(Activity activity) {
		// Returned unchanged when the package lookup fails.
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * @param activity
	 * @return 当前应用的渠道名称
	 */
	public String getChannelCode(Activity activity) {
		// Stays "0" when there is no meta-data bundle, no UMENG_CHANNEL entry, or any exception;
		// any other value is turned into a string with toString.
		String channelCode = "0";
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null) {
				Object obj = bundle.get("UMENG_CHANNEL");
				if (obj != null) {
					channelCode = obj.toString();
				}
				Logger.d(TAG , "channelCode:" + channelCode + " obj:" + obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelCode;
	}

	@Override
	public void onCreate() {
		// Created once per process here, before any activity asks for it.
		mImageLoader = new ImageDownloader(this);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// The platform calls onTerminate only in emulated processes; on devices the process is
		// killed without reaching this.
		mImageLoader.clearCache();
		super.onTerminate();
	}

}
