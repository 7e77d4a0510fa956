/*
 * Application subclass that, on creation, publishes itself and the parsed app configuration
 * through static fields, then makes sure the photo cache folder exists. The rest of the app reads
 * those statics, so anything that uses appConfigInfo, such as getFileCacheDirectory, needs
 * onCreate to have run first. It also reads package metadata (version code, version name, channel
 * meta-data) and starts asynchronous network tasks on the shared AsyncTask thread pool. quit
 * finishes every activity held in unDestroyActivityList.
 */
package com.zalsania.meilidapei.framework.application;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.frontia.FrontiaApplication;
import com.zalsania.meilidapei.framework.config.AppConfigInfo;
import com.zalsania.meilidapei.framework.config.AppConfigParser;
import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.network.HttpRequestAsyncTask;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 初始化配置文件和全局变量
 */
public class BaseApplication extends FrontiaApplication {
	// 定义application
	public static BaseApplication baseApplication;
	// 所有配置信息
	public static AppConfigInfo appConfigInfo;
	// 未销毁的Activity
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		baseApplication = this;
		// 初始化配置信息
		appConfigInfo = AppConfigParser.getAppConfigInfo(this);
		// 初始化图片缓存目录
		File avaterCacheFile = new File(PathCommonDefines.PHOTOCACHE_FOLDER + File.separator);
		if (!avaterCacheFile.exists()) {
			// mkdirs also creates any missing parent folders; its boolean result is ignored.
			avaterCacheFile.mkdirs();
		}
	}

	/**
	 * 获取配置文件内容
	 */
	public AppConfigInfo getAppInfo() {
		return appConfigInfo;
	}

	/**
	 * 得到操作系统的版本
	 */
	public String getOSVersion() {
		String osVersion = Build.VERSION.RELEASE;
		return osVersion;
	}

	/**
	 * 返回应用版本号
	 */
	public int getAppVersionCode() {
		// Stays 0 if the package lookup throws NameNotFoundException.
		int versionCode = 0;
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 返回应用版本名称
	 */
	public String getAppVersionName() {
		// Stays an empty string if the package lookup throws NameNotFoundException.
		String versionName = "";
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 得到渠道号
	public String getChannelCode() {
		// "0" is returned when there is no meta-data bundle, when the UMENG_CHANNEL key is absent,
		// or when any exception is thrown.
		String channelCode = "0";
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				Object value = metaData.get("UMENG_CHANNEL");
				if (value != null) {
					// toString turns a channel that Android parsed as a number into text, e.g. a
					// numeric meta-data value 1001 comes back as "1001".
					channelCode = value.toString();
				}
				LogUtil.log("channelCode:" + channelCode + " obj:" + value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelCode;
	}

	/**
	 * 进行网络连接 http异步请求
	 */
	public void requestNetWork(Request request, WebServiceAsyncTask.OnCompleteListener oncompletelistener) {
		WebServiceAsyncTask httpRequestTask = new WebServiceAsyncTask();
		httpRequestTask.setOnCompleteListener(oncompletelistener);
		// THREAD_POOL_EXECUTOR lets several requests run at once instead of queuing on AsyncTask's
		// serial default executor.
		httpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	/**
	 * 进行网络连接 http异步请求 对应返回数据类型为String
	 */
	public void requestHttpNetWork(Request request, HttpRequestAsyncTask.OnCompleteListener oncompletelistener) {
		HttpRequestAsyncTask httpRequestTask = new HttpRequestAsyncTask();
		httpRequestTask.setOnCompleteListener(oncompletelistener);
		// Uses the same parallel executor; only the task type and its listener differ from
		// requestNetWork.
		httpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	/**
	 * 关闭应用Activity
	 */
	public void quit() {
		Activity activity = null;
		// Every registered activity is finished, then the list is emptied so a later quit does not
		// touch those instances again.
		for (Activity unDestroyActivity : unDestroyActivityList) {
			activity = unDestroyActivity;
			if (activity != null) {
				activity.finish();
			}
		}
		unDestroyActivityList.clear();
	}

	// 得到文件缓存路径
	public String getFileCacheDirectory() {
		String directory = null;
		File sdcardDir = Environment.getExternalStorageDirectory();
		if (sdcardDir != null) {
			// Joins the external storage root with the configured path, e.g. root
			// /storage/emulated/0 and path "x" give /storage/emulated/0/x; null comes back only
			// when no storage directory is reported.
			directory = sdcardDir.getAbsolutePath() + File.separator + appConfigInfo.path;
		}
		return directory;
	}
}
