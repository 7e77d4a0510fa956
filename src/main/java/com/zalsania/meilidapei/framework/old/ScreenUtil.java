/*
 * Returns the width and height from the context's display metrics, so the values are in pixels,
 * not dp.
 */
package com.zalsania.meilidapei.framework.old;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	public static int getScreenWidthPix(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightPix(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
