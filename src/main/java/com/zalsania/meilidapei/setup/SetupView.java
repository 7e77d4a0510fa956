/*
 * Builds the settings screen as a vertical LinearLayout that inflates a top bar and a content
 * layout into itself and wires their controls. The two top-bar menu controls send a broadcast with
 * a fixed action, the top-bar ok button opens AboutActivity, and button1 clears the stored
 * account, password, user id and user name by setting each to null on the activity's sp object.
 * The context passed in must be a MainActivity, because the constructor casts it.
 */
package com.zalsania.meilidapei.setup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.about.AboutActivity;
import com.zalsania.meilidapei.main.MainActivity;

public class SetupView extends LinearLayout implements View.OnClickListener{
	public static final String TAG=SetupView.class.getSimpleName();
	private MainActivity mainActivity;
	private Context context;
	
	public SetupView(Context context){
		super(context);
		this.context=context;
		// The cast throws ClassCastException for any other context, and the sp store is reached
		// only through this reference.
		mainActivity=(MainActivity)context;
		setOrientation(LinearLayout.VERTICAL);// 设置排列方向 此为垂直排列
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onCreate();
	}
	private void onCreate(){
		// Both layouts must be added before the findViewById calls below, since those search this
		// view's children.
		addView(View.inflate(context, R.layout.setup_top_bar, null));
		addView(View.inflate(context, R.layout.setup, null));
		// This makes the content background clickable, so touches stop there; onClick has no case
		// for its id and falls to default.
		findViewById(R.id.inner_content_set).setOnClickListener(this);//内容背景
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.btn_top_bar_ok).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_top_bar_title)).setText("设置");
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the four stored fields are cleared; nothing on screen is refreshed
				// afterwards.
				mainActivity.sp.setAccount(null);
				mainActivity.sp.setPassword(null);
				mainActivity.sp.setUserid(null);
				mainActivity.sp.setUserName(null);
			}
		});
	}
	private void initData() {
		
	}
	@Override
	public void onClick(View v) {
		// Both menu ids share the broadcast branch.
		switch (v.getId()) {
			case R.id.rl_top_bar_fenlei:
			case R.id.im_top_bar_fenlei:
				Intent intent=new Intent();
				intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
				context.sendBroadcast(intent);
				break;
			case R.id.btn_top_bar_ok:
				Intent intent2=new Intent(context,AboutActivity.class);
				context.startActivity(intent2);
				break;
			default:
				break;
		}
	}
}
