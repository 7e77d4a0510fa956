/*
 * Drives the sign-in screen: it restores the remember-me flag and saved credentials from two
 * private preference files, checks the typed email and password, and passes them to
 * NetWorkUtils.execLoginUser, whose outcome arrives later as a Message on mHandler. The
 * "statusinfo" file holds only the "remenber" boolean, while "userinfo" holds UserName and
 * PassWord; the checkbox listener keeps the flag in step and drops the saved password when
 * unchecked. The third-party and registration buttons start their own activities and finish this
 * one. A successful login stores the user id and login flag before opening ProductDetailActivity.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalsania.net.execution.NetWorkUtils;
import com.zalsania.util.HelperUtils;
import com.zalsania.util.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private Context mContext = this;
	private Button mBackButton = null; // 返回按钮
	private Button mRegisterButton = null; // 注册按钮
	private EditText mUserNameEditText = null; // 用户名输入框
	private EditText mUserPasswordEditText = null; // 用户密码输入框
	private Button mSinaLoginButton = null; //新浪微博登录按钮
	private Button mTencentLoginButton = null; //腾讯微博登录按钮
	private Button mTaobaoLoginButton = null; //淘宝登录按钮
	private CheckBox mRemenberCheckBox = null; // 记住密码
	private RelativeLayout mLoadingRelativeLayout = null; // 加载
	/**
	 * Static, so the last value is visible to other classes in the process; it is reloaded from
	 * "statusinfo" in initView and refreshed from the checkbox on every login attempt that passes
	 * the input checks.
	 */
	public static Boolean isRemenber = true; // 是否记住我
	boolean flag = true;
	private Button mLoginButton = null; // 登录

	TelephonyManager mTelephonyManager;
	/**
	 * Preference file for the saved credentials, shared by recordUserInfo, notRememberState and
	 * initUserStatus.
	 */
	final String PREFERENCES_NAME = "userinfo";
	static int COUNT = 1;

	/**
	 * Each screen gets its own helper instances; they are used only from listeners and mHandler,
	 * after onCreate has run.
	 */
	private NetWorkUtils mNetWorkUtils = new  NetWorkUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Window features must be requested before setContentView or the framework throws, so this
		// order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login_activity);
		// initView must run first, because initUserStatus writes into the edit texts that initView
		// looks up.
		initView();
		initUserStatus();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBackButton = (Button) findViewById(R.id.btn_back);
		mRegisterButton = (Button)findViewById(R.id.btn_register);
		mSinaLoginButton = (Button)findViewById(R.id.xl_weibo_login);
		mTencentLoginButton = (Button)findViewById(R.id.tx_weibo_login);
		mTaobaoLoginButton = (Button)findViewById(R.id.taobao_login);
		mLoginButton = (Button) findViewById(R.id.login);
		mRemenberCheckBox = (CheckBox) findViewById(R.id.cbRemenber);

		mUserNameEditText = (EditText) findViewById(R.id.nameTxt);
		mUserPasswordEditText = (EditText) findViewById(R.id.pwdTxt);
		mLoadingRelativeLayout = (RelativeLayout) findViewById(R.id.rlLoading);
		SharedPreferences status = getSharedPreferences("statusinfo",
				Context.MODE_PRIVATE);
		// An absent key reads false here, so on a fresh install the box starts unchecked.
		isRemenber = status.getBoolean("remenber", false);
		// The box is set before its listener is attached, so restoring the saved state does not
		// rewrite the preferences.
		mRemenberCheckBox.setChecked(isRemenber);
		/**
		 * 记住密码
		 * */
		mRemenberCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle is written to the preferences at once; unchecking also
						// removes the saved password but keeps the user name.
						if (isChecked) {
							rememberState();
						} else {
							notRememberState();
						}
					}
				});

		/**
		 * 返回按钮
		 * */
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 新浪微博登录按钮
		 */
		mSinaLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//新浪微博状态
				boolean sinaIsLogin = mSharedPreferenceUtils.getSinaIsLogin(mContext);
				
				// When the stored flag says the user is already logged in, only a toast is shown
				// and this screen stays open.
				if (sinaIsLogin) {
					Toast.makeText(LoginActivity.this, "您已经登录新浪微博！", Toast.LENGTH_SHORT).show();
				}else  {
					Intent intent = new Intent(LoginActivity.this,
							SinaLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);					
					// Finishing removes this screen from the back stack, so Back from the Sina
					// screen does not return here.
					finish();
				}
			}
		});
		
		/**
		 * 腾讯微博登录按钮
		 */
		mTencentLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//腾讯微博状态
				boolean tencentIsLogin = mSharedPreferenceUtils.getTencentIsLogin(mContext);
				
				// Same pattern as the Sina button, driven by the stored Tencent flag.
				if (tencentIsLogin) {
					Toast.makeText(LoginActivity.this, "您已经登录腾讯微博！", Toast.LENGTH_SHORT).show();
				}else  {
					Intent intent = new Intent(LoginActivity.this,
							TencentLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		
		/**
		 * 淘宝登录按钮
		 */
		mTaobaoLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//淘宝登录状态
				boolean taobaoIsLogin = mSharedPreferenceUtils.getTaobaoIsLogin(mContext);
				
				if (taobaoIsLogin) {
					Toast.makeText(LoginActivity.this, "您已经登录淘宝！", Toast.LENGTH_SHORT).show();
				}else {
					// Unlike the other two login buttons, this intent carries no task flags.
					Intent intent = new Intent(LoginActivity.this,
							TaobaoLoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		/*
		 * 注册跳转按钮
		 */
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		/**
		 * 登录按钮;并且记住密码；
		 */
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String userEmail = mUserNameEditText.getText().toString();
				String userPassword = mUserPasswordEditText.getText()
						.toString();

				// Checks run in order and stop at the first failure: empty email, bad format by
				// HelperUtils.emailFormat, empty password, then length.
				if (userEmail == null || userEmail.equals("")) {
					Toast.makeText(mContext, "请输入Email！", Toast.LENGTH_SHORT).show();
				} else if (!HelperUtils.emailFormat(userEmail)) {
					Toast.makeText(mContext, "Email格式不正确！", Toast.LENGTH_SHORT).show();
				} else if (userPassword == null || userPassword.equals("")) {
					Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
				} else if (userPassword.length() < 6) {
					Toast.makeText(mContext, "密码必须大于6位！", Toast.LENGTH_SHORT).show();
				} else {
					// The checkbox is read at submit time, so credentials are written before the
					// network result is known, even if the login then fails.
					isRemenber = mRemenberCheckBox.isChecked();
					if (isRemenber == true) {
						recordUserInfo();
					}
					// The overlay stays visible until mHandler receives a message; every branch
					// there hides it again.
					mLoadingRelativeLayout.setVisibility(View.VISIBLE);
					// The outcome is not returned here; it is delivered later as a Message to
					// mHandler.
					mNetWorkUtils.execLoginUser(mHandler, userEmail, userPassword); // 执行用户登陆
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 提示是否注册窗口
	 */
	public void alterialog() {
		// Offers registration: confirm opens RegisterActivity and closes this screen, cancel only
		// dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle("提示").setMessage("账号不存在！是否进行注册？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(LoginActivity.this,
										RegisterActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * 记录用户
	 */
	public void recordUserInfo() {
		// 指定操作的文件名称
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The fields are read again rather than passed in, so this must be called while they still
		// hold the submitted values; commit writes synchronously.
		SharedPreferences.Editor editor = preferences.edit(); // 步骤2-1：创建Editor对象
		String userName = mUserNameEditText.getText().toString();
		String passWord = mUserPasswordEditText.getText().toString();
		editor.putString("UserName", userName); // 步骤2-2：保存记录
		editor.putString("PassWord", passWord);
		editor.commit(); // 步骤3：提交
	}
	
	/**
	 * 记住密码 
	 */
	public void rememberState() {
		// 指定操作的文件名称
		SharedPreferences preferences2 = getSharedPreferences("statusinfo",
				Context.MODE_PRIVATE);
		// Only the flag is written; saved credentials are left alone until the next login with the
		// box checked.
		SharedPreferences.Editor editor2 = preferences2.edit(); // 步骤2-1：创建Editor对象
		editor2.putBoolean("remenber", true); // 步骤2-2：保存记录
		editor2.commit(); // 步骤3：提交
	}

	/**
	 * 不记住密码 
	 */
	public void notRememberState() {
		// 指定操作的文件名称
		SharedPreferences preferences2 = getSharedPreferences("statusinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor2 = preferences2.edit(); // 步骤2-1：创建Editor对象
		editor2.putBoolean("remenber", false); // 步骤2-2：保存记录
		editor2.commit(); // 步骤3：提交
		// 不再记住时清除已保存的密码
		getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.remove("PassWord").commit();
	}
	
	/**
	 * 初始化账户登录状态
	 */
	public void initUserStatus() {
		SharedPreferences status = getSharedPreferences("statusinfo",
				Context.MODE_PRIVATE);
		// This lookup defaults to true, unlike the one in initView, so with no stored flag any
		// saved user name and password are still filled in.
		boolean flag = status.getBoolean("remenber", true);
		if (flag) {
			SharedPreferences test = getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			// When nothing has been saved, both reads give null.
			String textName = test.getString("UserName", null);
			String pwd = test.getString("PassWord", null);
			mUserNameEditText.setText(textName);
			mUserPasswordEditText.setText(pwd);
		}

	}

	
	/**
	 * Built with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * touch views. Codes: 0 is success, 7 is a mismatched email and password, anything else only
	 * hides the loading overlay.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The default label is listed first but still matches only values other than 0 and 7.
			switch (msg.what) {
				//默认
				default:
					mLoadingRelativeLayout.setVisibility(View.GONE);
					break;
				//成功
				case 0:
					Bundle bundle = msg.getData();
					if (bundle != null) {
						// If the bundle lacks user_id, getLong returns 0 and that 0 is stored as
						// the last user id.
						long userId = bundle.getLong("user_id");
						// 执行跳转;登陆成功后跳转到产品详情界面
						mSharedPreferenceUtils.setOwnerLastUserID(mContext, userId);
						mSharedPreferenceUtils.setOwnerIsLogin(mContext, true);
						Intent intent = new Intent(mContext,
								ProductDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else {
						Toast.makeText(mContext, "登陆过程中出现错误,请重新登陆！", Toast.LENGTH_SHORT).show();
					}
					// Runs on both branches, including after finish has been called.
					mLoadingRelativeLayout.setVisibility(View.GONE);
					break;
				//输入的邮箱地址和密码不一致
				case 7:
					Toast.makeText(mContext, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
					mLoadingRelativeLayout.setVisibility(View.GONE);
					break;
			} 
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
