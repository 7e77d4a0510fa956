/*
 * Screen that loads the page named by the "url" intent extra into a WebView, with JavaScript and
 * zoom enabled, and shows a loading layer while each page loads. initView must run before
 * dealLogicAfterInitView, which uses the views it finds. The back key first walks the WebView
 * history, and both views of the top bar close the screen.
 */
package com.zalsania.meilidapei.banner;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告页: 在WebView中打开"url"参数的网页, 加载时显示等待层
 */
public class BannerActivity extends BaseActivity {
	public final static String TAG = BannerActivity.class.getSimpleName();

	private WebView wv_banner;
	private RelativeLayout rl_banner_loading;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.banner_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		rl_banner_loading = (RelativeLayout) findViewById(R.id.rl_banner_loading);
		wv_banner = (WebView) findViewById(R.id.wv_banner);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void dealLogicAfterInitView() {
		wv_banner.getSettings().setJavaScriptEnabled(true);
		wv_banner.getSettings().setSupportZoom(true);
		wv_banner.getSettings().setBuiltInZoomControls(true);
		// Shows the loading layer on every page start and hides it on finish, so a redirect or a
		// link tap shows it again.
		wv_banner.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				rl_banner_loading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				rl_banner_loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// The page is requested only after the client is set, so the first load also toggles the
		// loading layer.
		wv_banner.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		// Either the bar or its icon closes the screen.
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while history exists. Only when none is left does the
		// key go to the superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_banner.canGoBack()) {
			wv_banner.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
