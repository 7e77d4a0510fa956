/*
 * Writes debug or error lines under the configured log_tag, but only when
 * BaseApplication.appConfigInfo exists and its is_log flag is set. Otherwise messages are dropped
 * silently, including before that config is loaded.
 */
package com.zalsania.meilidapei.framework.log;

import android.util.Log;

import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.framework.config.AppConfigInfo;

/**
 * 日志: 配置文件is_log为true时以log_tag输出
 */
public class LogUtil {

	public static void log(String msg) {
		AppConfigInfo info = BaseApplication.appConfigInfo;
		if (info != null && info.is_log) {
			Log.d(info.log_tag, msg);
		}
	}

	public static void errorLog(String msg) {
		AppConfigInfo info = BaseApplication.appConfigInfo;
		if (info != null && info.is_log) {
			Log.e(info.log_tag, msg);
		}
	}
}
