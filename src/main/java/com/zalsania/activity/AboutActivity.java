/*
 * Shows an "about" screen that includes the app version inside a two-pane sliding layout. The
 * welcome layout is the content view and holds the menu list and a MenuHorizontalScrollView. The
 * about layout is inflated separately and handed to that scroll view as its second pane, behind a
 * transparent placeholder view. The menu button, the scroll view's right-click callback and
 * touch-down events all toggle the background image and title between visible and invisible. Back
 * either exits through the application or calls triggerHorizontalAction, depending on the static
 * menuOut flag.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsania.adapter.MenuListAdapter;
import com.zalsania.util.Logger;
import com.zalsania.util.SizeCallBackForMenu;
import com.zalsania.view.MenuHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity {

	private static final String TAG = AboutActivity.class.getSimpleName();

	private Context mContext = this;
	private MainApplication mApplication = null;

	private Display mDisplay;
	private int mScreenWidth;
	private LayoutInflater mInflater;

	private MenuHorizontalScrollView mMenuHorizontalScrollView = null;
	private View mLeftView = null;
	private View mRightView = null;
	private TextView mTitleTextView;
	private ImageView mRightViewBackground = null;

	private TextView mVersionTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // umeng crash
        MobclickAgent.onError(this);

		// Window features must be requested before any content is added, so this call has to stay
		// ahead of setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mInflater = LayoutInflater.from(this);
		// The welcome layout becomes the content view, and later findViewById calls for lvMenu and
		// mScrollView look inside it, so setContentView must run before initMenu.
		mLeftView = mInflater.inflate(R.layout.welcome, null);
		setContentView(mLeftView);

		mDisplay = getWindowManager().getDefaultDisplay();
		// The width is in pixels and is passed to both the scroll view and the size callback; it
		// must be set before initMenu reads it.
		mScreenWidth = mDisplay.getWidth();

		initMenu();

		// mApplication is always null on a fresh create; the cast assumes the application class
		// declared for the app is MainApplication.
		if (mApplication == null) {
			mApplication = (MainApplication) mContext.getApplicationContext();
		}
		// Registering here lets mApplication.exit in onBackPressed act on this activity as well.
		mApplication.addActivity(this);

		ListView listView = (ListView) findViewById(R.id.lvMenu);
		MenuListAdapter mMenuListAdapter = new MenuListAdapter(this, MenuListAdapter.ABOUT);
		listView.setAdapter(mMenuListAdapter);
		// mRightView only exists after initMenu has inflated it. The listeners set up there read
		// mTitleTextView only when an event fires, so assigning it after initMenu works.
		mTitleTextView = (TextView) mRightView.findViewById(R.id.text_about);
		mVersionTextView = (TextView) mRightView.findViewById(R.id.tvVersion);
		String versionName = mApplication.getVersionName(this);
		mVersionTextView.setText("美丽搭配 ( Android ) V" + versionName);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The analytics onResume and onPause calls are paired and must stay in matching lifecycle
        // methods.
        MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

	/**
	 * Inflates the about layout as the right pane and wires three listeners that change the
	 * visibility of its background and title. It then passes the placeholder and right pane,
	 * together with mLeftView, to initViews.
	 */
	private void initMenu() {
		mRightView = mInflater.inflate(R.layout.about_activity, null);
		mRightViewBackground = (ImageView) mRightView
				.findViewById(R.id.zhuangtai);

		Button mActionButton = (Button) mRightView.findViewById(R.id.btn_menu);
		mActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRightViewBackground.setVisibility(View.VISIBLE);
				mTitleTextView.setVisibility(View.VISIBLE);
				mMenuHorizontalScrollView.triggerHorizontalAction();
			}
		});

		mMenuHorizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		mMenuHorizontalScrollView.setScreenWidth(mScreenWidth);
		mMenuHorizontalScrollView
				.setOnMenuHorizontalScrollViewRightClick(new MenuHorizontalScrollView.OnMenuHorizontalScrollViewRightClick() {

					@Override
					public void onClick(boolean isRight) {
						Logger.d(TAG, "isRight:" + isRight);
						// A true flag hides the background and title; any other click shows them
						// again.
						if (isRight) {
							mRightViewBackground.setVisibility(View.INVISIBLE);
							mTitleTextView.setVisibility(View.INVISIBLE);
						} else {
							mRightViewBackground.setVisibility(View.VISIBLE);
							mTitleTextView.setVisibility(View.VISIBLE);
						}
					}
				});
		mMenuHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mRightViewBackground.setVisibility(View.VISIBLE);
					mTitleTextView.setVisibility(View.VISIBLE);
					break;

				}
				// Returning false leaves the touch unconsumed, so the scroll view still handles
				// its own dragging after this listener shows the views.
				return false;
			}
		});

		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);

		// The order matters: the transparent placeholder comes first and the content pane second.
		View[] children = new View[] { leftView, mRightView };
		SizeCallBackForMenu sizeCallBackForMenunew = new SizeCallBackForMenu(
				mActionButton, mScreenWidth);
		mMenuHorizontalScrollView.initViews(children, sizeCallBackForMenunew,
				mLeftView);
		mMenuHorizontalScrollView.setActionButton(mActionButton);
	}

	public MenuHorizontalScrollView getScrollView() {
		return this.mMenuHorizontalScrollView;
	}

	@Override
	public void onBackPressed() {
		// menuOut is static, so its value is shared by every screen that uses
		// MenuHorizontalScrollView, not only this one.
		if (MenuHorizontalScrollView.menuOut) {
			mApplication.exit(mContext);
		} else {
			mMenuHorizontalScrollView.triggerHorizontalAction();
		}
	}
}
