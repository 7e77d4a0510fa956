/*
 * RelativeLayout that forwards every size change to an optional listener, which a screen can use
 * to judge whether the soft keyboard opened or closed.
 */
package com.zalsania.meilidapei.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时(软键盘弹出或收起)通知监听者的RelativeLayout
 */
public class CustomRelativeLayout extends RelativeLayout {

	public interface KeyboardChangeListener {
		void onKeyboardChange(int w, int h, int oldw, int oldh);
	}

	private KeyboardChangeListener keyboardChangeListener;

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardChangeListener(KeyboardChangeListener keyboardChangeListener) {
		this.keyboardChangeListener = keyboardChangeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (keyboardChangeListener != null) {
			// For example, a height dropping from 1200 to 700 arrives as h=700 and oldh=1200.
			// Width changes are passed on as well.
			keyboardChangeListener.onKeyboardChange(w, h, oldw, oldh);
		}
	}
}
