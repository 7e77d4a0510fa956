/*
 * Screen whose whole content is a DapeiCeshiView; every BaseActivity hook except setContentLayout
 * is empty. Resume and pause report page start and end to MobclickAgent under this class's simple
 * name, so page timings pair up.
 */
package com.zalsania.meilidapei.dapeiceshi;

import android.view.View;

import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 搭配测试结果: 显示DapeiCeshiView
 */
public class DapeiCeshiActivity extends BaseActivity {
	public static final String TAG = DapeiCeshiActivity.class.getSimpleName();

	@Override
	public void setContentLayout() {
		setContentView(new DapeiCeshiView(this));
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
