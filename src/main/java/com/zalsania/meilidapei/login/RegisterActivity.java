/*
 * Runs the registration form: it trims the email, nickname, password and confirmation fields,
 * checks them in order (email, password rule, confirmation match), and shows a toast for the first
 * check that fails. A valid form is sent with the device IMEI through the base class's
 * getNetWorkDate. A reply with a null or empty msg counts as success: it shows a toast and closes
 * the page, leaving the user to log in on the screen below. Nothing is stored locally, and the
 * nickname is sent without any check.
 */
package com.zalsania.meilidapei.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.util.PhoneUtil;
import com.zalsania.meilidapei.framework.util.VerifyCheck;
import com.zalsania.meilidapei.login.bean.RegisterResponse;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity {

	private EditText et_register_account;
	private EditText et_register_nickname;
	private EditText et_register_password;
	private EditText et_register_rpassword;
	private ProgressBar pb_register_loading;

	public static final String TAG = RegisterActivity.class.getSimpleName();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.register_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.btn_top_bar_fenlei).setOnClickListener(this);
		et_register_account = (EditText) findViewById(R.id.et_register_account);
		et_register_nickname = (EditText) findViewById(R.id.et_register_nickname);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_rpassword = (EditText) findViewById(R.id.et_register_rpassword);
		pb_register_loading = (ProgressBar) findViewById(R.id.pb_register_loading);

		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.btn_top_bar_fenlei:
			// Both top-bar controls simply close the page, returning to whatever launched it.
			finish();
			break;
		case R.id.btn_register:
			getRegUser();
			break;
		}
	}

	private void getRegUser() {
		String email = et_register_account.getText().toString().trim();
		String UserName = et_register_nickname.getText().toString().trim();
		String Password = et_register_password.getText().toString().trim();
		String rPassword = et_register_rpassword.getText().toString().trim();
		if (!VerifyCheck.isEmailVerify(email)) {
			showToast("请输入正确的邮箱!");
		} else if (!VerifyCheck.isPasswordVerify(Password)) {
			showToast("密码为6-16位字符!");
		} else if (!VerifyCheck.isPwdEqualsConfirmPwd(Password, rPassword)) {
			showToast("两次密码输入不相同!");
		} else {
			// The request is built only after every check passes, so the spinner never shows for
			// an invalid form.
			Request request = RequestMaker.getInstance().getRegUserRequest(PhoneUtil.getIMEI(this), email, UserName, Password);
			pb_register_loading.setVisibility(View.VISIBLE);
			getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<RegisterResponse>() {

				@Override
				public void onComplete(RegisterResponse result) {
					pb_register_loading.setVisibility(View.GONE);
					// A null result only hides the spinner. A non-empty msg is the server's
					// rejection text and keeps the form open for another try.
					if (result != null) {
						if (result.msg != null && !result.msg.equals("")) {
							showToast(result.msg);
						} else {
							showToast("注册成功");
							finish();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page start and end are paired under this class's TAG, matching LoginActivity's
		// reporting.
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
