/*
 * Wraps a PopupWindow that shows an inflated layout full-width and vertically centred over the
 * activity, without changing the activity's alpha. Setup happens once in the constructor. Outside
 * touches are turned off, so closing is left to dismiss() or to the PopupWindow returned by
 * getPoP().
 */
package com.zalsania.meilidapei.framework.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

/**
 * 窗口在屏幕中间的讯息框
 */
public class MiddleWindow {
	private PopupWindow middleWindow;
	private View view;
	private Activity activity;
	//标志位
	private int tag;
	
	public MiddleWindow(Activity activity,int layoutId) {
		super();
		this.activity = activity;
		view = View.inflate(activity, layoutId, null);
		initPw();
	}
	
	/**
	 * 初始化POPUPWINDOW
	 */
	private void initPw(){
		// The inflated view is not laid out yet, so these sizes are overwritten right after by
		// MATCH_PARENT width and WRAP_CONTENT height.
		middleWindow = new PopupWindow(view,view.getWidth(),view.getHeight());
		middleWindow.setContentView(view);
		middleWindow.setWidth(LayoutParams.MATCH_PARENT);
		middleWindow.setHeight(LayoutParams.WRAP_CONTENT);
		middleWindow.setFocusable(true);// 获得焦点，能点击popwindow内进行操作，但是如果拿掉那么pop内对操作键不反应（setOutsideTouchable点击外部隐藏无反应）
		middleWindow.setTouchable(true); // 设置popWindow可点击
		middleWindow.setOutsideTouchable(false); // 设置popWindow不可外部点击隐藏
		middleWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 展示popupwindow
	 * @param v 依附的view
	 */
	public void show(View v){
		// 垂直居中显示，最后两个参数为偏移量
		middleWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
	}
	
	public View getView() {
		return view;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	//获取popupwindow
	public PopupWindow getPoP(){
		return middleWindow;
	}
	
	/**
	 * 隐藏popwindow
	 */
	public void dismiss(){
		// Does nothing when the popup is not currently showing.
		if (middleWindow!=null && middleWindow.isShowing()) {
			middleWindow.dismiss();
		}
	}
}
