/*
 * Converts dp to pixels using the display density.
 */
package com.zalsania.meilidapei.framework.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Tools {

	/** dp转像素 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
