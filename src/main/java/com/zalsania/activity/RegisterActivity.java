/*
 * Collects email, nickname and password for a new account, checks them locally, and sends them
 * with the device IMEI through RegisterExec.registerUser, which reports back through mHandler. The
 * register click shows the loading overlay before the request, and every result code handled by
 * mHandler hides it again. On success the returned uid is saved as the logged-in user and the user
 * is taken to ProductDetailActivity; the back button returns to LoginActivity.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalsania.net.execution.RegisterExec;
import com.zalsania.util.HelperUtils;
import com.zalsania.util.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册Activity
 * 
 */
public class RegisterActivity extends Activity {

	private static final String TAG = RegisterActivity.class.getSimpleName();

	private Context mContext = this;
	/**
	 * Device id read once in onCreate; it stays null when no TelephonyManager is available and is
	 * sent as-is with the registration.
	 */
	private String IMEI;
	private Button btn_back = null; // 返回
	private EditText emailTxt = null; // 邮箱
	private EditText nameTxt = null; // 昵称
	private EditText pwdTxt = null; // 密码
	private EditText pwd2Txt = null; // 确认密码
	private Button register = null; // 注册
	private RelativeLayout mLoadingRelativeLayout = null; // 加载

	boolean data = true;
	static String email = "";
	static String pwd = "";
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
	private RegisterExec mRegisterExec = new RegisterExec();

	// 注册消息句柄
	private Handler mHandler = new Handler() {
		// Created during activity construction on the UI thread, so results are handled there and
		// may touch views and start activities; code 0 is success, 1 an existing email, 7 a
		// duplicate nickname, 5 an unknown error, and any other code only hides the overlay.
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			long uid;
			switch (msg.what) {
			case 0:
				Log.i(TAG, "注册成功！");
				bundle = msg.getData();
				// A success message without a data Bundle neither logs in nor navigates; only the
				// overlay is hidden and the user stays on this form.
				if (bundle != null) {
					// 登录状态下设置为true,保存用户当前登录的id
					uid = bundle.getLong("uid");
					// The login flag and user id are written before ProductDetailActivity starts,
					// and finish keeps the back key from returning to the form.
					mSharedPreferenceUtils.setOwnerIsLogin(mContext, true);
					mSharedPreferenceUtils.setOwnerLastUserID(mContext,uid);
					Intent intent = new Intent(mContext,
							ProductDetailActivity.class); // 详情
					startActivity(intent);
					finish();
				}
				mLoadingRelativeLayout.setVisibility(View.GONE);
				break;
			case 1:
				Toast.makeText(RegisterActivity.this, "Email已存在！",
						Toast.LENGTH_SHORT).show();
				mLoadingRelativeLayout.setVisibility(View.GONE);
				break;
			case 7:
				Toast.makeText(RegisterActivity.this, "昵称重复！",
						Toast.LENGTH_SHORT).show();
				mLoadingRelativeLayout.setVisibility(View.GONE);
				break;
			case 5:
				Toast.makeText(RegisterActivity.this, "未知错误！",
						Toast.LENGTH_SHORT).show();
				mLoadingRelativeLayout.setVisibility(View.GONE);
				break;
			default:
				mLoadingRelativeLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.register_activity);
		TelephonyManager   tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null){
			IMEI = tm.getDeviceId();
		}
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mLoadingRelativeLayout = (RelativeLayout) findViewById(R.id.rlLoading);
		btn_back = (Button) findViewById(R.id.btn_back);
		emailTxt = (EditText) findViewById(R.id.emailTxt);
		nameTxt = (EditText) findViewById(R.id.nameTxt);
		pwdTxt = (EditText) findViewById(R.id.pwdTxt);
		pwd2Txt = (EditText) findViewById(R.id.pwd2Txt);
		register = (Button) findViewById(R.id.register);

		// 返回按钮
		btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back starts a new LoginActivity and finishes this screen, discarding the typed
				// fields.
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 确定注册按钮
		register.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取Email，昵称，密码，密码确认
				String register_email = emailTxt.getText().toString();
				String register_name = nameTxt.getText().toString();
				String register_pwd = pwdTxt.getText().toString();
				String register_pwd2 = pwd2Txt.getText().toString();

				// Checks run in this order and stop at the first failure with a toast, so no
				// request is sent: empty email, email format via HelperUtils.emailFormat, empty
				// nickname, empty password, password too short, mismatched confirmation.
				if (register_email == null || register_email.equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入Email！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!HelperUtils.emailFormat(register_email)) {
					Toast.makeText(RegisterActivity.this, "Email格式不正确！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (register_name == null || register_name.equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入昵称！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (register_pwd == null || register_pwd.equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入密码！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 密码长度限制 至少6位
				if (register_pwd.length() < 6) {
					// A 6-character password passes this check, while 5 characters are rejected.
					Toast.makeText(RegisterActivity.this, "密码必须大于6位！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 验证两次密码是否一致
				if (!register_pwd.equals(register_pwd2)) {
					Toast.makeText(RegisterActivity.this, "两次密码不匹配！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 发送注册信息
				mLoadingRelativeLayout.setVisibility(View.VISIBLE);
				// The overlay made visible above is hidden again only when mHandler receives a
				// result.
				mRegisterExec.registerUser(mHandler, IMEI, register_email, register_name,
						register_pwd);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
