/*
 * ScrollView that forwards each scroll change to a listener and treats scrolling as stopped when
 * no change arrives for STOP_DELAY ms. Each change cancels the pending stop check and posts a
 * fresh one, so onScrollStopped runs once per burst of scrolling. Helpers test for top, for
 * bottom, and whether a descendant overlaps the visible area.
 */
package com.zalsania.meilidapei.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView: 滚动中、滚动位置变化、滚动停止(手指离开或惯性滑动结束)
 */
public class ScrollViewX extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onScrollStopped();

		void onScrolling();
	}

	/** 滚动位置在这段时间内不再变化即视为停止 */
	private static final int STOP_DELAY = 100;
	private OnScrollListener onScrollListener;

	private final Runnable stopChecker = new Runnable() {
		@Override
		public void run() {
			if (onScrollListener != null) {
				onScrollListener.onScrollStopped();
			}
		}
	};

	public ScrollViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
			onScrollListener.onScrolling();
		}
		// Removing first keeps at most one stop check pending.
		removeCallbacks(stopChecker);
		postDelayed(stopChecker, STOP_DELAY);
	}

	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	public boolean isAtBottom() {
		// Bottom means the lower edge of the viewport reaches the first child's height, e.g.
		// scrollY 800 plus height 1200 against a 2000 px child.
		return getChildCount() > 0 && getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}

	/** 子控件是否有一部分在可见区域内 */
	public boolean isChildVisible(View child) {
		if (child == null) {
			return false;
		}
		int top = 0;
		View view = child;
		// Sums each view's top up the parent chain to get the child's offset inside this view.
		// Reaching the root without meeting this view returns false.
		while (view != null && view != this) {
			top += view.getTop();
			ViewParent parent = view.getParent();
			view = parent instanceof View ? (View) parent : null;
		}
		if (view == null) {
			return false;
		}
		return top + child.getHeight() > getScrollY() && top < getScrollY() + getHeight();
	}
}
