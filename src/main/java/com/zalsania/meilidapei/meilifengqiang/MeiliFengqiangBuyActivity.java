/*
 * Shows a product's purchase page in a WebView. The target URL arrives as the "url" intent extra,
 * and the WebView is configured and loaded once the views are bound. A loading overlay stays
 * visible from page start until page finish. The back key walks the WebView history before leaving
 * the screen, the top-bar button closes it, and Umeng analytics brackets each visible period with
 * paired start and end calls.
 */
package com.zalsania.meilidapei.meilifengqiang;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MeiliFengqiangBuyActivity extends BaseActivity {
	public final static String TAG = MeiliFengqiangBuyActivity.class.getSimpleName();

	private String url;
	private WebView wv_meilifengqiang_buy;
	private RelativeLayout rl_meilifengqiang_loading;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.meilifengqiang_buy_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Null when the launching intent has no "url" extra; it is read here so
		// dealLogicAfterInitView can load it.
		url = getIntent().getStringExtra("url");
	}

	@Override
	public void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		rl_meilifengqiang_loading = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_loading);
		wv_meilifengqiang_buy = (WebView) findViewById(R.id.wv_meilifengqiang_buy);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void dealLogicAfterInitView() {
		// Relies on initView having bound wv_meilifengqiang_buy and rl_meilifengqiang_loading,
		// since both are used here and in the client callbacks.
		wv_meilifengqiang_buy.getSettings().setJavaScriptEnabled(true);
		wv_meilifengqiang_buy.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv_meilifengqiang_buy.getSettings().setSupportZoom(true);
		wv_meilifengqiang_buy.getSettings().setBuiltInZoomControls(true);
		wv_meilifengqiang_buy.loadUrl(url);
		wv_meilifengqiang_buy.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				rl_meilifengqiang_loading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				rl_meilifengqiang_loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.im_top_bar_fenlei:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key in both of its branches; any other key goes to the
		// default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_meilifengqiang_buy.canGoBack()) {
			wv_meilifengqiang_buy.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the start calls in onResume so that each timed page session is closed.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
