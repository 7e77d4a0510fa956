/*
 * Runs the login screen, with email-and-password login plus Sina Weibo and Tencent Weibo login
 * through ShareSDK. Both paths build a request with RequestMaker (always including the device
 * IMEI), send it through the base class's getNetWorkDate, and treat a reply whose msg is null or
 * empty as success: they store the user id and name in sp, then leave through finishd. The flag
 * read from the launching intent decides whether leaving just closes this page or brings
 * MainActivity forward. Third-party auth failures reach the UI through mHandler, and
 * onResume/onPause report page visits to Umeng analytics.
 */
package com.zalsania.meilidapei.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.util.PhoneUtil;
import com.zalsania.meilidapei.framework.util.VerifyCheck;
import com.zalsania.meilidapei.login.bean.LoginResponse;
import com.zalsania.meilidapei.login.bean.OtherLoginResponse;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.main.widget.LeftPanelView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	private EditText et_login_account;
	private EditText et_login_password;
	private CheckBox cb_login_remenber;
	private ProgressBar pb_login_loading;

	public static final String TAG = LoginActivity.class.getSimpleName();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.login_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// ShareSDK is initialised with this activity before any platform is looked up in the click
		// handlers.
		ShareSDK.initSDK(this);
		// 1: just close this page when leaving; otherwise return to MainActivity
		flag = getIntent().getIntExtra("flag", 0);
	}

	@Override
	public void initView() {
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.btn_top_bar_fenlei).setOnClickListener(this);
		et_login_account = (EditText) findViewById(R.id.et_login_account);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		cb_login_remenber = (CheckBox) findViewById(R.id.cb_login_remenber);
		pb_login_loading = (ProgressBar) findViewById(R.id.pb_login_loading);
		findViewById(R.id.btn_top_bar_register).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);

		findViewById(R.id.tv_login_sina).setOnClickListener(this);
		findViewById(R.id.tv_login_qq).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	/**
	 * Stays 0 when the launching intent carries no "flag" extra, so finishd then opens
	 * MainActivity.
	 */
	private int flag = 0;

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.btn_top_bar_fenlei:
			finishd();
			break;
		case R.id.btn_top_bar_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			getLogin();
			break;
		case R.id.tv_login_sina:
			// showUser(null) asks the platform for the current user's profile, authorising first
			// if needed. The profile is then read from platform.getDb() in onComplete rather than
			// from the result map.
			final Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			sina.SSOSetting(true);
			sina.showUser(null);
			sina.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// Removing the stored account makes the next tap authorise from scratch. The
					// toast goes through mHandler, which was created on the main thread with the
					// activity, because showToast must run there.
					sina.removeAccount();
					mHandler.sendEmptyMessage(1);
				}

				@Override
				public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
					String AuthID = platform.getDb().getUserId();
					String HeadPic = platform.getDb().getUserIcon();
					String UserName = platform.getDb().getUserName();
					String Sex = platform.getDb().getUserGender();
					// "SINA" tells the server which provider the AuthID belongs to, and the QQ
					// button sends "QQ" the same way.
					getOtherLogin("SINA", AuthID, UserName, HeadPic, Sex);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
			break;

		case R.id.tv_login_qq:
			final Platform qq = ShareSDK.getPlatform(this, TencentWeibo.NAME);
			qq.SSOSetting(true);
			qq.showUser(null);
			qq.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					qq.removeAccount();
					mHandler.sendEmptyMessage(1);
				}

				@Override
				public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
					String AuthID = platform.getDb().getUserId();
					String HeadPic = platform.getDb().getUserIcon();
					String UserName = platform.getDb().getUserName();
					String Sex = platform.getDb().getUserGender();

					getOtherLogin("QQ", AuthID, UserName, HeadPic, Sex);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
			break;

		}
	}

	/**
	 * Only message 1 is handled; any other code is ignored.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("认证失败!");
				break;
			}
		}
	};

	/**
	 * With flag 1 the page finishes and the caller reappears. Otherwise MainActivity is started on
	 * the CHAORENXIU panel. CLEAR_TOP removes this page only when MainActivity already sits below
	 * it in the task; this method never calls finish() on that path.
	 */
	private void finishd() {
		if (flag == 1) {
			finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("viewIndex", LeftPanelView.CHAORENXIU);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		finishd();
	}

	protected void dismissSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// When nothing has focus, getCurrentFocus returns null. The resulting exception is
			// caught and printed, so this method never throws.
			inputMethodManage.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getLogin() {
		final String email = et_login_account.getText().toString().trim();
		final String Password = et_login_password.getText().toString().trim();
		// Checks run in order and stop at the first failure, so an invalid email hides any
		// password problem.
		if (!VerifyCheck.isEmailVerify(email)) {
			showToast("请输入正确的邮箱!");
		} else if (!VerifyCheck.isPasswordVerify(Password)) {
			showToast("密码为6-16位字符!");
		} else {
			pb_login_loading.setVisibility(View.VISIBLE);
			Request request = RequestMaker.getInstance().getLoginRequest(PhoneUtil.getIMEI(this), email, Password);
			getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<LoginResponse>() {

				@Override
				public void onComplete(LoginResponse result) {
					pb_login_loading.setVisibility(View.GONE);
					// A null result only hides the spinner, with no message. A non-empty msg is
					// the server's error text and is shown as it came.
					if (result != null) {
						if (result.msg != null && !result.msg.equals("")) {
							showToast(result.msg);
						} else {
							sp.setAccount(email);
							// The password is kept only when "remember" is ticked; otherwise null
							// is stored, clearing any earlier saved password.
							sp.setPassword(cb_login_remenber.isChecked() ? Password : null);
							sp.setUserid(result.loginInfo.UserID);
							sp.setUserName(result.loginInfo.UserName);
							dismissSoftKeyboard(LoginActivity.this);
							finishd();
						}
					}
				}
			});
		}
	}

	/**
	 * Follows the same reply rule as getLogin, but stores no account or password and does not hide
	 * the keyboard. It runs from a ShareSDK callback, which can arrive off the UI thread.
	 */
	private void getOtherLogin(String LoginType, String AuthID, String UserName, String HeadPic, String Sex) {
		Request request = RequestMaker.getInstance().getOtherLoginRequest(PhoneUtil.getIMEI(this), LoginType, AuthID, UserName, HeadPic, Sex);
		pb_login_loading.setVisibility(View.VISIBLE);
		getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<OtherLoginResponse>() {

			@Override
			public void onComplete(OtherLoginResponse result) {
				pb_login_loading.setVisibility(View.GONE);
				if (result != null) {
					if (result.msg != null && !result.msg.equals("")) {
						showToast(result.msg);
					} else {
						sp.setUserid(result.otherLoginInfo.UserID);
						sp.setUserName(result.otherLoginInfo.UserName);
						finishd();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page start and end are paired with the same TAG in onResume and onPause.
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
