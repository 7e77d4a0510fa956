/*
 * Covers registration reached from the login screen's top bar, against a fresh BackendServer per
 * test. openFromLogin clicks the register button and builds RegisterActivity from the intent it
 * started, and fill enters all four fields and submits. One test registers and then logs in with
 * the new account on the login screen still underneath; the other walks through the local input
 * checks and the server's answers for a taken email or nickname.
 */
package com.zalsania.meilidapei.login;

import static com.zalsania.meilidapei.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private BackendServer server;
	private final SharedPrefHelper sp = SharedPrefHelper.getInstance();

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		sp.setIsShow(true);
		// A null user id lets registeredAccountLogsIn wait for the later login by watching it
		// become non-null.
		sp.setUserid(null);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	private static RegisterActivity openFromLogin(LoginActivity login) {
		login.findViewById(R.id.btn_top_bar_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/**
	 * Submitting is part of this helper, so every call is one attempt whose result shows in the
	 * latest toast.
	 */
	private static void fill(RegisterActivity r, String email, String nickname, String password, String again) {
		LoginTest.fill(r, R.id.et_register_account, email);
		LoginTest.fill(r, R.id.et_register_nickname, nickname);
		LoginTest.fill(r, R.id.et_register_password, password);
		LoginTest.fill(r, R.id.et_register_rpassword, again);
		r.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void registeredAccountLogsIn() throws Exception {
		LoginActivity login = LoginTest.openFromFeed();
		RegisterActivity register = openFromLogin(login);
		fill(register, "mimi@example.com", "米米", "abcdef", "abcdef");
		// The register screen finishing is the sign of success; the login screen it came from is
		// then reused for the login with the new account.
		waitUntil(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		LoginTest.fill(login, R.id.et_login_account, "mimi@example.com");
		LoginTest.fill(login, R.id.et_login_password, "abcdef");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> sp.getUserid() != null);
		assertEquals("米米", sp.getUserName());
	}

	@Test
	public void registerChecksInputAndShowsTheServersRepeatAnswers() throws Exception {
		RegisterActivity register = openFromLogin(LoginTest.openFromFeed());
		// These three are refused before any request, so their toasts are checked without waiting:
		// no @ sign, a 5-character password, and a repeat differing in its last letter.
		fill(register, "mimi.example.com", "米米", "abcdef", "abcdef");
		assertEquals("请输入正确的邮箱!", ShadowToast.getTextOfLatestToast());
		fill(register, "mimi@example.com", "米米", "abcde", "abcde");
		assertEquals("密码为6-16位字符!", ShadowToast.getTextOfLatestToast());
		fill(register, "mimi@example.com", "米米", "abcdef", "abcdeg");
		assertEquals("两次密码输入不相同!", ShadowToast.getTextOfLatestToast());

		fill(register, "XiaoMei@example.com", "米米", "abcdef", "abcdef");
		waitUntil(() -> "Email已存在！".equals(ShadowToast.getTextOfLatestToast()));
		fill(register, "mimi@example.com", "小美", "abcdef", "abcdef");
		waitUntil(() -> "昵称重复！".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal from the server closes the screen.
		assertFalse(register.isFinishing());
	}
}
