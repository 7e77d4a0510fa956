/*
 * Forwards a tagged message to the Android debug log without any filtering.
 */
package com.weibo.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
