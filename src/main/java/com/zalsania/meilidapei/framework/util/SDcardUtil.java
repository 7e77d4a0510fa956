/*
 * True only when the external storage state is exactly mounted, so read-only storage counts as
 * absent.
 */
package com.zalsania.meilidapei.framework.util;

import android.os.Environment;

/**
 * SD卡状态
 */
public class SDcardUtil {

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
