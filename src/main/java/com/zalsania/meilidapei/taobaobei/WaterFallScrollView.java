/*
 * Scroll view that reports touch-driven scrolling to an OnScrollListener. getView must be called
 * once the content child is attached: it keeps that child and only then installs the touch
 * listener and the Handler, so until then only onAutoScroll fires by itself. On finger up the
 * handler classifies the position 200 ms later as bottom, top or in between. It also polls scrollY
 * until it stops changing and then calls onScrollStop, while onScrollChanged forwards every scroll
 * together with whether a finger is moving.
 */
package com.zalsania.meilidapei.taobaobei;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class WaterFallScrollView extends ScrollView
{

	private static final String TAG = WaterFallScrollView.class.getSimpleName();
	/**
	 * First child, set by getView; its measured height is the content height in the bottom test.
	 */
	private View view;
	/**
	 * scrollY at the previous poll; the stop check compares the current scrollY against it.
	 */
	private int lastY = 0;
	/**
	 * Touch y recorded on the first ACTION_DOWN at scroll position 0; isRecored keeps later downs
	 * from changing it.
	 */
	private int startY;
	private Handler handler;
	/**
	 * Message code for stop polling, distinct from 1, the code of the position check.
	 */
	private static final int touchEventId = -9983761;
	private OnScrollListener onScrollListener;
	private boolean isRecored;

	// 手指是否正在滑动
	private boolean mContinueScroll = false;

	public boolean isContinueScroll()
	{
		return mContinueScroll;
	}

	public interface OnScrollListener
	{
		public void onAutoScroll(int l, int t, int oldl, int oldt, boolean isContinueScroll);

		public void onScroll();

		public void onBottom();

		public void onTop();

		public void onScrollStop(WaterFallScrollView waterFallScrollView, int scrollY);
	}

	public WaterFallScrollView(Context context)
	{
		super(context);
	}

	public WaterFallScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WaterFallScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * These overrides widen access from protected to public so outside code can read the scroll
	 * range and offset.
	 */
	@Override
	public int computeVerticalScrollRange()
	{
		return super.computeVerticalScrollRange();
	}

	@Override
	public int computeVerticalScrollOffset()
	{
		return super.computeVerticalScrollOffset();
	}

	public int getTotalVerticalScrollRange()
	{
		return computeVerticalScrollRange();
	}

	private void init()
	{
		// 手指松开的时候会判断是否进行刷新
		setOnTouchListener(onTouchListener);

		/**
		 * 
		 * 此handler用来接收滚动停止检测和位置检测两种message，对滚动转换时候的监听
		 * 
		 */
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				System.out.println("handler");
				switch (msg.what)
				{
				case touchEventId:
					// Polls every 1 ms and reports a stop only when scrollY equals the value from
					// the previous poll; otherwise it stores the new value and checks again.
					if (lastY == getScrollY())
					{
						scrollStop();
					}
					else
					{
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId), 1);
						lastY = getScrollY();
					}
					break;
				case 1:
					// 滚到到底了给更多，不给提示情况
					if ((getScrollY() + getHeight()) >= view.getMeasuredHeight() - 105)
					{
						if (onScrollListener != null)
							onScrollListener.onBottom();
					}
					else
					{
						// 返回顶部
						if (getScrollY() == 0)
						{
							if (onScrollListener != null)
								onScrollListener.onTop();
						}
						else
						{
							if (onScrollListener != null)
								onScrollListener.onScroll();
						}
					}

					break;
				}
			}
		};
	}

	OnTouchListener onTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				// 当手指松开时，检查是否需要刷新
				if (view != null && onScrollListener != null)
				{
					// 此处延迟200毫秒是用来调用获取对滚动条的监听
					handler.sendMessageDelayed(handler.obtainMessage(1), 200);
				}
				// 滚动距离足够时开始检查滚动是否停止
				if (Math.abs(getScrollY() - startY) >= 20)
				{
					// Polling starts only if scrollY differs from the recorded touch y by at least
					// 20; lastY still holds the last stored value, so the first poll compares
					// against that.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId), 5);
				}
				// Any finger up ends the dragging state passed to onAutoScroll.
				mContinueScroll = false;
				break;
			case MotionEvent.ACTION_DOWN:
				// 在顶部按下时记录当前位置
				if (getScrollY() == 0 && !isRecored)
				{
					isRecored = true;
					startY = (int) event.getY();
					Log.i(TAG, "在down时候记录当前位置");
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mContinueScroll = true;
			}
			// Returning false leaves the touch to ScrollView, so scrolling works as usual.
			return false;
		}
	};

	public void scrollStop()
	{
		if (onScrollListener != null)
			onScrollListener.onScrollStop(this, getScrollY());

	}

	/**
	 * 这里主要是为了监听到当手指已经放开但是还在滚动的来源，如果不判断的话会因为滚动一直触发。
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// 只要滚动就通知监听器
		if (onScrollListener != null)
			onScrollListener.onAutoScroll(l, t, oldl, oldt, mContinueScroll);

	}

	/**
	 * Without a child nothing is installed. Each call that finds a child creates a new Handler and
	 * sets the touch listener again.
	 */
	public void getView()
	{
		view = getChildAt(0);
		if (view != null)
		{
			System.out.println("init");
			init();
		}
	}

	public void setOnScrollListener(OnScrollListener onScrollListener)
	{
		this.onScrollListener = onScrollListener;
	}
}
