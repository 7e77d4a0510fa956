/*
 * startWork ignores all its arguments, so no binding callback or push message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/** Stand-in for the Baidu push service, which can't be had here: it starts nothing. */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
