/*
 * Computes view sizes from a menu button's measured width. onGlobalLayout must run first: it
 * stores the button width plus a margin chosen by screen width. getViewSize then takes that amount
 * off the width for every index except 1.
 */
package com.zalsania.util;

import android.widget.Button;

public class SizeCallBackForMenu implements SizeCallBack {
	private Button menu;
	private int menuWidth;
	private int mScreenWidth;
	private int mActionButtonMaginRight;

	public SizeCallBackForMenu(Button menu, int screenWidth) {
		this.menu = menu;
		mScreenWidth = screenWidth;
	}

	@Override
	public void onGlobalLayout() {
		// Width 240 gives 10 and 320 gives 30; every other width gives 80.
		switch (mScreenWidth) {
		case 240:
			mActionButtonMaginRight = 10;
			break;
		case 320:
			mActionButtonMaginRight = 30;
			break;
		case 480:
			mActionButtonMaginRight = 80;
			break;
		case 720:
			mActionButtonMaginRight = 80;
			break;
		case 768:
			mActionButtonMaginRight = 80;
			break;
		default:
			mActionButtonMaginRight = 80;
			break;

		}
		menuWidth = menu.getMeasuredWidth() + mActionButtonMaginRight;
	}

	@Override
	public void getViewSize(int idx, int width, int height, int[] dims) {
		dims[0] = width;
		dims[1] = height;
		// Width 480 with a 60-wide button at screen 480 gives 480 − 140 = 340.
		final int menuDistance = (idx == 1) ? 0 : menuWidth;
		dims[0] = width - menuDistance;
	}
}
