/*
 * Screen whose whole content is an AboutView; the other BaseActivity hooks are left empty. Resume
 * and pause report page start and end to MobclickAgent under AboutView.TAG, so each visit is
 * paired.
 */
package com.zalsania.meilidapei.about;

import android.view.View;

import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于: 显示AboutView, 其返回按钮关闭本界面
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		setContentView(new AboutView(this));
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
		MobclickAgent.onPageStart(AboutView.TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AboutView.TAG);
		MobclickAgent.onPause(this);
	}
}
