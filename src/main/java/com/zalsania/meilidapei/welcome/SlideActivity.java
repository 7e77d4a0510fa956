/*
 * Welcome slideshow screen. A ViewPager shows the SlideAdapter pages, and the two buttons on the
 * last page call back here to open either the main screen or the question screen. Page views are
 * reported to Umeng analytics under TAG.
 */
package com.zalsania.meilidapei.welcome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.dapeiceshi.QuestionActivtity;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class SlideActivity extends BaseActivity implements SlideAdapter.Into {

	private ViewPager vp_slide;
	private SlideAdapter slideAdapter;

	public static final String TAG = SlideActivity.class.getSimpleName();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_slide);

	}

	@Override
	public void dealLogicBeforeInitView() {
		// The adapter takes this activity as its Into listener, so button taps on the last page
		// arrive in onClick(TextView).
		slideAdapter = new SlideAdapter(this);
		slideAdapter.setInto(this);

	}

	@Override
	public void initView() {
		vp_slide = (ViewPager) findViewById(R.id.vp_slide);

	}

	@Override
	public void dealLogicAfterInitView() {
		// initView must have run first, or vp_slide is still null.
		vp_slide.setAdapter(slideAdapter);

	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void onClick(TextView textView) {
		switch (textView.getId()) {
		case R.id.tv_slide_guangguang:
			Intent it1 = new Intent(SlideActivity.this, MainActivity.class);
			startActivity(it1);
			break;

		case R.id.tv_slide_ceshi:
			Intent it2=new Intent(SlideActivity.this,QuestionActivtity.class);
			startActivity(it2);
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible stretch of this page is reported under
		// TAG.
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
