/*
 * Builds the about screen as a full-size vertical layout, with a top bar stacked above the about
 * content and the version label filled from the host activity's application. Tapping the top-bar
 * icon or the area around it closes the host activity.
 */
package com.zalsania.meilidapei.about;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.activity.BaseActivity;

/**
 * 关于
 */
public class AboutView extends LinearLayout implements
		android.view.View.OnClickListener {

	public static final String TAG = AboutView.class.getSimpleName();

	private Context context;
	private BaseActivity mainActivity;

	private TextView tvVersion;

	public AboutView(Context context) {
		super(context);
		this.context = context;
		// The context must be a BaseActivity; any other context fails this cast.
		mainActivity = (BaseActivity) context;
		setOrientation(VERTICAL);
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onCreate();
	}

	/**
	 * 创建
	 */
	private void onCreate() {
		// Order matters: the top bar is added first so it sits above the content, and both must be
		// added before initView looks up their child views.
		addView(View.inflate(context, R.layout.dapeiceshi_top_bar, null));
		addView(View.inflate(context, R.layout.about, null));
		initView();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_bar_title)).setText("关于美丽街");
		findViewById(R.id.inner_content_about).setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("美丽搭配 ( Android ) V"
				+ mainActivity.baseApplication.getAppVersionName());
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			mainActivity.finish();
			break;
		default:
			break;
		}
	}

}
