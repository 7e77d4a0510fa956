/*
 * Interface for callbacks that hear about layout passes and write a view's width and height into
 * dims.
 */
package com.zalsania.util;

public interface SizeCallBack {
	void onGlobalLayout();
	void getViewSize(int idx, int width, int height, int[] dims);
}
