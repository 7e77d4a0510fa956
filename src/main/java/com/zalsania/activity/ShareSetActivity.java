/*
 * Holds two on/off share switches whose look mirrors login flags stored in SharedPreferenceUtils,
 * hosted in the same sliding-menu layout as other screens. onCreate sets the menu layout as
 * content, registers the activity with the application, builds the settings pane in initMenu and
 * then wires the switches in initView. onResume repaints each switch from its stored flag, so a
 * login finished in another activity shows once the user comes back. Tapping a switch that is on
 * clears its flag at once; tapping one that is off opens the matching login activity instead.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsania.adapter.MenuListAdapter;
import com.zalsania.net.execution.LoginExec;
import com.zalsania.util.Logger;
import com.zalsania.util.SharedPreferenceUtils;
import com.zalsania.util.SizeCallBackForMenu;
import com.zalsania.view.MenuHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 
 * 分享设置
 * 
 */
public class ShareSetActivity extends Activity {

    private static final String TAG = ShareSetActivity.class.getSimpleName();
    /**
     * Assigned during construction, so it is this activity; listeners use it for preferences and
     * intents.
     */
    private Context mContext = this;
    private Button mSinaSwitchButton = null;
    private Button mTencentSwitchButton = null;
    private TextView mTitleTextView;
    private MainApplication mApplication = null;
    private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
    private MenuHorizontalScrollView mMenuHorizontalScrollView = null;
    private View mLeftView = null;
    private View mRightView = null;
    private ImageView mRightViewBackground = null;
    private int mScreenWidth;
    private Display mDisplay;
    private LayoutInflater mInflater;
    /**
     * Used only by getCounts to send the gathered profile to otherLogin.
     */
    private LoginExec mLoginExec = new LoginExec();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        // The width is measured before initMenu, which passes it to the scroll view and
        // SizeCallBackForMenu.
        mDisplay = getWindowManager().getDefaultDisplay();
        mScreenWidth = mDisplay.getWidth();
        mInflater = LayoutInflater.from(this);
        mLeftView = mInflater.inflate(R.layout.welcome, null);
        setContentView(mLeftView);
        if (mApplication == null) {
            mApplication = (MainApplication) mContext.getApplicationContext();
        }
        // Registers the screen with the application, which tracks open activities.
        mApplication.addActivity(this);
        // initMenu inflates mRightView, and initView looks its switches up inside it, so this
        // order is required.
        initMenu();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Repaints both switches on every resume, because a login activity started from here may
        // have changed the stored flags in the meantime.
        boolean sinaIsLogin = mSharedPreferenceUtils.getSinaIsLogin(mContext);
        if (sinaIsLogin) {
            mSinaSwitchButton.setBackgroundResource(R.drawable.open);
        } else {
            mSinaSwitchButton.setBackgroundResource(R.drawable.close);
        }
        boolean tencentIsLogin = mSharedPreferenceUtils.getTencentIsLogin(mContext);
        if (tencentIsLogin) {
            mTencentSwitchButton.setBackgroundResource(R.drawable.open);
        } else {
            mTencentSwitchButton.setBackgroundResource(R.drawable.close);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Looks up the title and both switches inside mRightView, then gives each switch a toggle
     * handler.
     */
    public void initView() {
        mTitleTextView = (TextView) mRightView.findViewById(R.id.text_set);
        mSinaSwitchButton = (Button) mRightView.findViewById(R.id.btnSinaSwitch);
        mTencentSwitchButton = (Button) mRightView.findViewById(R.id.btnTencentSwitch);
        mSinaSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the stored flag at click time instead of the button's image,
                // so the preference decides which way the toggle goes.
                boolean sinaIsLogin = mSharedPreferenceUtils.getSinaIsLogin(mContext);
                if (sinaIsLogin) {
                    mSinaSwitchButton.setBackgroundResource(R.drawable.close);
                    // Switching off only changes the image and the stored flag; the switch turns
                    // on only after the login screen sets the flag and onResume repaints it.
                    mSharedPreferenceUtils.setSinaIsLogin(mContext, false);
                } else {
                    Intent intent = new Intent(mContext, SinaLoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SinaLoginActivity in the task and
                    // clears any activities above it, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mTencentSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean tencentIsLogin = mSharedPreferenceUtils.getTencentIsLogin(mContext);
                if (tencentIsLogin) {
                    mTencentSwitchButton.setBackgroundResource(R.drawable.close);
                    mSharedPreferenceUtils.setTencentIsLogin(mContext, false);
                } else {
                    Intent intent = new Intent(mContext, TencentLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Builds the settings page as the right pane of the sliding container, with the same
     * menu-button, right-click and touch wiring used on the result screen.
     */
    private void initMenu() {
        mRightView = mInflater.inflate(R.layout.share_set_activity, null);
        mRightViewBackground = (ImageView) mRightView.findViewById(R.id.zhuangtai);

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
            // ACTION_DOWN restores the background and the title; returning false lets the scroll
            // view keep handling the touch.
            public boolean onTouch(View v, MotionEvent event) {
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
        View leftView = new View(this);
        leftView.setBackgroundColor(Color.TRANSPARENT);
        // The transparent placeholder comes first and the settings page second in the array given
        // to initViews.
        View[] children = new View[] { leftView, mRightView };
        SizeCallBackForMenu sizeCallBackForMenunew = new SizeCallBackForMenu(mActionButton, mScreenWidth);
        mMenuHorizontalScrollView.initViews(children, sizeCallBackForMenunew, mLeftView);
        mMenuHorizontalScrollView.setActionButton(mActionButton);
        // The menu list lives in the content layout, so it is found through the activity, with
        // SHARE_SET telling the adapter which screen hosts it.
        ListView listView = (ListView) findViewById(R.id.lvMenu);
        MenuListAdapter mMenuListAdapter = new MenuListAdapter(this, MenuListAdapter.SHARE_SET);
        listView.setAdapter(mMenuListAdapter);
    }
    public MenuHorizontalScrollView getScrollView() {
        return mMenuHorizontalScrollView;
    }

    /**
     * Reads the name, picture URL and gender from a JSON object, turns the gender into a label,
     * adds the device id, and passes everything to LoginExec.otherLogin tagged "SINA"; any parsing
     * or lookup exception goes to the caller.
     */
    public void getCounts(long uid) throws Exception {
        String json = "";
        JSONObject jsonObject = new JSONObject(json);
        String name = jsonObject.getString("screen_name");
        String pic = jsonObject.getString("profile_image_url");
        String gender = jsonObject.getString("gender");
        String sex = "";
        // The match ignores case, so "M" and "m" map alike; a value such as "n" falls through to
        // the unknown label.
        if (gender.equalsIgnoreCase("m")) {
            sex = "男";
        } else if (gender.equalsIgnoreCase("f")) {
            sex = "女";
        } else {
            sex = "未知";
        }
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = TelephonyMgr.getDeviceId();
        // uid+"" turns the long into its decimal text, so a uid of 12345 is sent as "12345".
        mLoginExec.otherLogin(mHandler, IMEI , uid+"",name, pic, sex, "SINA");
    }

    /**
     * Defines no handleMessage override, so any message delivered here gets the base Handler's
     * empty handling.
     */
    private Handler mHandler = new Handler() {
    };
    @Override
    public void onBackPressed() {
        if (MenuHorizontalScrollView.menuOut) {
            mApplication.exit(mContext);
        } else {
            mMenuHorizontalScrollView.triggerHorizontalAction();
        }
    }
}
