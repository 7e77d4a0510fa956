/*
 * Container that shows one content view and slides it right to reveal what lies beneath. It slides
 * when a broadcast arrives and slides back on the next broadcast or a tap on the content. show
 * swaps the content and resets the open flag, toggle animates translationX, and touch interception
 * takes over touches while the panel is open.
 */
package com.zalsania.meilidapei.main.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 主界面容器: 底层是左侧菜单, 上层是当前内容. 收到广播时内容滑向右侧露出菜单, 再次收到时滑回.
 */
public class HorizontalScrollerContainer extends FrameLayout {

	private static final int DURATION = 300;
	private View contentView;
	/** 内容已滑开, 菜单可见 */
	private boolean panelOut = false;

	public HorizontalScrollerContainer(Context context) {
		super(context);
	}

	/** 显示新的内容并收起菜单 */
	public void show(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		// A white fill keeps the layer beneath from showing through content that has no
		// background.
		if (view.getBackground() == null) {
			view.setBackgroundColor(Color.WHITE);
		}
		contentView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Resets the flag without animating; the new view starts at translation 0.
		panelOut = false;
	}

	/** 内容滑开、菜单显示时为true */
	public boolean isPanelInvisible() {
		return panelOut;
	}

	private void toggle() {
		if (contentView == null) {
			return;
		}
		panelOut = !panelOut;
		// The slide distance is the screen width minus 100 dp, e.g. 1080 px at density 3 gives
		// 1080 - 300 = 780 px.
		int menuWidth = getResources().getDisplayMetrics().widthPixels
				- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		contentView.animate().translationX(panelOut ? menuWidth : 0).setDuration(DURATION);
	}

	/** 菜单显示时点击露出的内容收起菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While open, touches at or to the right of the content's left edge are claimed, so they
		// reach onTouchEvent instead of the content.
		return panelOut && contentView != null && event.getX() >= contentView.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (panelOut && event.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return panelOut || super.onTouchEvent(event);
	}

	public class ActionScrollBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			toggle();
		}
	}
}
