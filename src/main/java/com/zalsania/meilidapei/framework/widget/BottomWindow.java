/*
 * Wraps a PopupWindow that shows an inflated layout full-width along the bottom of the screen and
 * dims the host activity while it is up. The constructor inflates the layout and configures the
 * popup once. show() lowers the activity window alpha to 0.5 before displaying, and the dismiss
 * listener set in initPw puts it back to 1.0 however the popup closes, whether by an outside tap
 * or by dismiss().
 */
package com.zalsania.meilidapei.framework.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class BottomWindow{
	private PopupWindow bottomWindow;
	private View view;
	private Activity activity;
	//标志位
	private int tag;
	
	public BottomWindow(Activity activity,int layoutId) {
		super();
		this.activity = activity;
		view = View.inflate(activity, layoutId, null);
		initPw();
	}
	
	/**
	 * 初始化POPUPWINDOW
	 */
	private void initPw(){
		// The freshly inflated view has not been laid out yet, so these starting sizes are
		// replaced straight away by the width and height set below.
		bottomWindow = new PopupWindow(view,view.getWidth(),view.getHeight());
		bottomWindow.setContentView(view);
		bottomWindow.setWidth(LayoutParams.MATCH_PARENT);
		bottomWindow.setHeight(LayoutParams.WRAP_CONTENT);
		bottomWindow.setFocusable(true);// 获得焦点，能点击popwindow内进行操作，但是如果拿掉那么pop内对操作键不反应（setOutsideTouchable点击外部隐藏无反应）
		bottomWindow.setTouchable(true); // 设置popWindow可点击
		bottomWindow.setOutsideTouchable(true); // 设置popWindow可外部点击隐藏
		bottomWindow.setBackgroundDrawable(new BitmapDrawable()); // 不设置的话，点击屏幕其他地方无法消失，也不会消失菜单
		// Runs whenever the popup closes, undoing the 0.5 alpha applied in show().
		bottomWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// 设置背景颜色变化为完全不透明
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 展示popupwindow
	 * @param v 依附的view
	 */
	public void show(View v){
		// 设置背景颜色变化为半透明
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		// 显示在屏幕底部，最后两个参数为偏移量
		bottomWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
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
		return bottomWindow;
	}
	
	/**
	 * 隐藏popwindow
	 */
	public void dismiss(){
		// Skips the call when the popup was never shown or is already hidden.
		if (bottomWindow!=null && bottomWindow.isShowing()) {
			bottomWindow.dismiss();
		}
	}
}
