/*
 * Drives the login screen the way the 潮人秀 feed opens it, against a BackendServer started fresh for
 * each test, and checks what a login leaves in the SharedPrefHelper singleton and which screen
 * comes next. openFromFeed reaches LoginActivity through MainActivity's menu and the feed's 我的秀
 * tab, fill types into its fields, and assertBackOnChaorenxiu reads the intent the login screen
 * started after success. The preferences instance is shared by all tests, so setUp clears the user
 * first, and a user id turning non-null is the sign that a login finished.
 */
package com.zalsania.meilidapei.login;

import static com.zalsania.meilidapei.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.login.parser.LoginParser;
import com.zalsania.meilidapei.login.parser.OtherLoginParser;
import com.zalsania.meilidapei.login.parser.RegisterParser;
import com.zalsania.meilidapei.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Replaced in setUp for every test and stopped in tearDown.
	 */
	private BackendServer server;
	/**
	 * One instance for all tests, so whatever a test stores stays there until setUp resets it.
	 */
	private final SharedPrefHelper sp = SharedPrefHelper.getInstance();

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		sp.setIsShow(true);
		// Without a user the 我的秀 tab leads to the login screen, and a null id lets the tests wait
		// for a login by watching it become non-null.
		sp.setUserid(null);
		sp.setUserName(null);
	}

	@After
	public void tearDown() throws Exception {
		// Background work is finished first, so it ends before the server it talks to is stopped.
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	/** LoginActivity as the 潮人秀 feed opens it (我的秀 without a user). */
	static LoginActivity openFromFeed() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_chaorenxiu).performClick();
		main.findViewById(R.id.rb_chaorenxiu_myshow).performClick();
		// The click only records the started intent; the login screen is built from that same
		// intent so it gets whatever extras the feed put in.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * RegisterTest fills its own fields through this helper too.
	 */
	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void assertBackOnChaorenxiu(LoginActivity login) {
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// viewIndex 1 selects the 潮人秀 view again, and FLAG_ACTIVITY_CLEAR_TOP brings back the
		// existing main screen instead of stacking a new one on the login screen.
		assertEquals(1, main.getIntExtra("viewIndex", 0));
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void loginStoresTheUserAndReturnsToChaorenxiu() throws Exception {
		LoginActivity login = openFromFeed();
		// The spaces around the account are expected to be trimmed, as getAccount returns it
		// without them.
		fill(login, R.id.et_login_account, " xiaomei@example.com ");
		fill(login, R.id.et_login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The reply comes back later, so the test waits for the stored user id instead of checking
		// right after the click.
		waitUntil(() -> sp.getUserid() != null);
		assertEquals("1", sp.getUserid());
		assertEquals("小美", sp.getUserName());
		assertEquals("xiaomei@example.com", sp.getAccount());
		assertEquals("123456", sp.getPassword());
		assertBackOnChaorenxiu(login);
	}

	@Test
	public void uncheckedRememberKeepsNoPassword() throws Exception {
		// A password stored earlier must be removed, not just left alone, when remember is
		// unchecked.
		sp.setPassword("123456");
		LoginActivity login = openFromFeed();
		fill(login, R.id.et_login_account, "xiaomei@example.com");
		fill(login, R.id.et_login_password, "123456");
		((CheckBox) login.findViewById(R.id.cb_login_remenber)).setChecked(false);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> sp.getUserid() != null);
		assertNull(sp.getPassword());
	}

	@Test
	public void parsersAnswerAnEmptyOrUnreadableReplyWithNull() {
		assertNull(new LoginParser().parse(""));
		assertNull(new OtherLoginParser().parse(""));
		assertNull(new RegisterParser().parse(""));
		assertNull(new RegisterParser().parse("<html></html>"));
		// A reply with dataType 0 and no message still yields an object, whose msg is the fallback
		// 未知错误！.
		assertEquals("未知错误！", new RegisterParser().parse("{\"dataType\":0}").msg);
	}

	@Test
	public void loginChecksEmailAndPasswordAndRefusesAWrongPassword() throws Exception {
		LoginActivity login = openFromFeed();
		// A domain without a dot fails the local email check before any request, so the toast is
		// there at once.
		fill(login, R.id.et_login_account, "xiaomei@example");
		fill(login, R.id.et_login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的邮箱!", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.et_login_account, "xiaomei@example.com");
		// 5 and 17 characters fall just outside the 6 to 16 range; the 16-character password below
		// passes the check, reaches the server and is refused there.
		for (String password : new String[] {"12345", "12345678901234567"}) {
			fill(login, R.id.et_login_password, password);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals("密码为6-16位字符!", ShadowToast.getTextOfLatestToast());
		}
		fill(login, R.id.et_login_password, "1234567890123456");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores no user and starts no other screen.
		assertNull(sp.getUserid());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void sinaAndQqSignInThroughTheThirdPartyLogin() throws Exception {
		LoginActivity login = openFromFeed();
		login.findViewById(R.id.tv_login_sina).performClick();
		waitUntil(() -> sp.getUserid() != null);
		String sina = sp.getUserid();
		assertEquals("SinaWeibo用户", sp.getUserName());
		assertBackOnChaorenxiu(login);

		// Clearing the id again lets the next wait tell the QQ login apart from the Sina user
		// already stored.
		sp.setUserid(null);
		login = openFromFeed();
		login.findViewById(R.id.tv_login_qq).performClick();
		waitUntil(() -> sp.getUserid() != null);
		// QQ gets a user of its own, named TencentWeibo用户, while the repeated Sina login below
		// gets back the same id as before.
		assertNotEquals(sina, sp.getUserid());
		assertEquals("TencentWeibo用户", sp.getUserName());
		assertBackOnChaorenxiu(login);

		// the same Sina account again is the same user
		sp.setUserid(null);
		login = openFromFeed();
		login.findViewById(R.id.tv_login_sina).performClick();
		waitUntil(() -> sp.getUserid() != null);
		assertEquals(sina, sp.getUserid());
	}
}
