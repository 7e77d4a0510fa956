/*
 * Shows a recommended-apps web page inside a slide-out menu layout. onCreate sets the welcome
 * layout, which holds the menu list and the MenuHorizontalScrollView. initContent then inflates
 * the web page layout as the right-hand page and wires the menu button and scroll callbacks, and
 * initView sets up the WebView inside that page. The order matters because each step looks up
 * views created by the one before. The menu button, the scroll callback and touch-down toggle the
 * right page's background image and title, and the back key walks web history, then exits the app
 * or toggles the menu.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.adapter.MenuListAdapter;
import com.zalsania.util.Logger;
import com.zalsania.util.SizeCallBackForMenu;
import com.zalsania.view.MenuHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

public class RecommendAppActivity extends Activity {

	private static final String TAG = RecommendAppActivity.class.getSimpleName();

	private Context mContext = this;

	private RelativeLayout mLoadingRelativeLayout = null;// 加载

	private WebView webView = null;

	private MainApplication mApplication = null; // 全局变量

	private Display mDisplay = null;
	/**
	 * Screen width in pixels, given both to the scroll view and to SizeCallBackForMenu for sliding
	 * the menu.
	 */
	private int mScreenWidth = 0; // 屏幕宽度

	private LayoutInflater mInflater = null;
	private MenuHorizontalScrollView mMenuHorizontalScrollView = null; // 主滚动页面
	private View mLeftView = null; // 左视图
	private View mRightView = null; // 右视图

	private TextView mTitleTextView; // 标题
	private ImageView mRightViewBackground = null; // 右视图背景

	private String mUrl = "http://wap.appstore.example/android/recommend.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		mInflater = LayoutInflater.from(this);
		mLeftView = mInflater.inflate(R.layout.welcome, null);
		setContentView(mLeftView); // 加载视图
		// The activity is registered with MainApplication, the same object whose exit is called
		// from onBackPressed when the menu is out.
		if (mApplication == null) {
			mApplication = (MainApplication) mContext.getApplicationContext();
		}
		mApplication.addActivity(this);
		mDisplay = getWindowManager().getDefaultDisplay();
		mScreenWidth = mDisplay.getWidth();
		initContent(); // 初始化内容
		// 初始化Menu视图
		ListView listView = (ListView) findViewById(R.id.lvMenu);
		MenuListAdapter mMenuListAdapter = new MenuListAdapter(this, MenuListAdapter.APP_RECOMMEND);
		listView.setAdapter(mMenuListAdapter); // 加载
		// initView must follow initContent, since it looks up the loading overlay, title and
		// WebView inside mRightView; the click and touch listeners set up earlier also use
		// mTitleTextView, which is only assigned there.
		initView();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 初始化内容(各个Menu)
	private void initContent() {
		// Inflated without a parent and attached later as the second page of the scroll view
		// through initViews.
		mRightView = mInflater.inflate(R.layout.recommend_app_activity, null);
		mRightViewBackground = (ImageView) mRightView.findViewById(R.id.zhuangtai);
		// 导航按钮
		Button mActionButton = (Button) mRightView.findViewById(R.id.btn_menu);
		mActionButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRightViewBackground.setVisibility(View.VISIBLE);
				mTitleTextView.setVisibility(View.VISIBLE);
				mMenuHorizontalScrollView.triggerHorizontalAction(); // 动作
			}
		});
		// 初始化页面
		mMenuHorizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		// The scroll view is looked up in the activity's content (mLeftView), not in mRightView,
		// so setContentView must have run first.
		mMenuHorizontalScrollView.setScreenWidth(mScreenWidth);
		mMenuHorizontalScrollView.setOnMenuHorizontalScrollViewRightClick(new MenuHorizontalScrollView.OnMenuHorizontalScrollViewRightClick() {
							@Override
							public void onClick(boolean isRight) {
								Logger.d(TAG, "isRight:" + isRight);
								if (isRight) { // 左视图显示在最前端
									mRightViewBackground.setVisibility(View.INVISIBLE);
									mTitleTextView.setVisibility(View.INVISIBLE);
								} else { // 右视图显示在最前端
									mRightViewBackground.setVisibility(View.VISIBLE);
									mTitleTextView.setVisibility(View.VISIBLE);
								}
							}
						});
		mMenuHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down always makes the background and title visible, and returning false
				// lets the scroll view still handle the same touch for sliding.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mRightViewBackground.setVisibility(View.VISIBLE);
					mTitleTextView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				return false;
			}
		});
		// An empty transparent View forms the first page, paired with mRightView as the scroll
		// view's two pages; mLeftView is passed to initViews separately.
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		View[] children = new View[] { leftView, mRightView };// 添加左视图

		SizeCallBackForMenu sizeCallBackForMenunew = new SizeCallBackForMenu(
				mActionButton, mScreenWidth); // 侧滑时的回调
		mMenuHorizontalScrollView.initViews(children, sizeCallBackForMenunew, mLeftView);
		mMenuHorizontalScrollView.setActionButton(mActionButton); // 控制滑动
	}

	public MenuHorizontalScrollView getScrollView() {
		return mMenuHorizontalScrollView;
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		mLoadingRelativeLayout = (RelativeLayout) mRightView.findViewById(R.id.rlLoading);
		mTitleTextView = (TextView) mRightView.findViewById(R.id.text_apply);// 标题
		webView = (WebView) mRightView.findViewById(R.id.webView);
		// 启动JavaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(mUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every navigation shows the loading overlay; a URL ending in "apk" is also passed
				// to an ACTION_VIEW intent for another app to handle, and the WebView's own load
				// is not cancelled here.
				mLoadingRelativeLayout.setVisibility(View.VISIBLE);
				Logger.d(TAG, "url:" + url);
				if(url.endsWith("apk")){
					Uri uri = Uri.parse(url);  //url参数为下载链接
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the overlay shown in onPageStarted.
				mLoadingRelativeLayout.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

	}

	public void onBackPressed() {
		// Back first walks the WebView's history; only at its start does it exit the application
		// when the static MenuHorizontalScrollView.menuOut flag is set, or otherwise slide the
		// menu with triggerHorizontalAction.
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (MenuHorizontalScrollView.menuOut) {// 点击了菜单
			// 关闭整个应用程序
			mApplication.exit(mContext);
		} else { // 触发事件
			mMenuHorizontalScrollView.triggerHorizontalAction();
		}
	}

}
