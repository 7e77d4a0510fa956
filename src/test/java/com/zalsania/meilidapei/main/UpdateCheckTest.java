/*
 * Checks the update prompt MainActivity shows when the BackendServer reports a version newer than
 * the app's own version name. The server version is set before the activity starts, because the
 * check runs while the screen starts and its dialog appears later, so the test waits for it.
 * versionsCompareNumericallyPartByPart calls checkVersion directly with pairs of versions and
 * resets ShadowAlertDialog before each, so the latest dialog belongs to that call alone.
 */
package com.zalsania.meilidapei.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.parser.ServerVersParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		SharedPrefHelper.getInstance().setIsShow(true);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	@Test
	public void newerServerVersionOffersTheUpdate() throws Exception {
		server.setVersion("1.1");
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本1.1"));

		// Confirming starts an ACTION_VIEW intent for the download link, which is the server's
		// base URL followed by /download/latest.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(server.getBaseUrl() + "/download/latest", update.getDataString());
	}

	@Test
	public void sameServerVersionShowsNothing() throws Exception {
		server.setVersion(BaseApplication.baseApplication.getAppVersionName());
		Robolectric.setupActivity(MainActivity.class);
		// With nothing to wait for, the test lets 3 seconds pass and then checks that no dialog
		// came in that time.
		TestSupport.idleFor(3000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void emptyVersionAnswerParsesToNull() {
		assertNull(new ServerVersParser().parse(""));
	}

	@Test
	public void versionsCompareNumericallyPartByPart() {
		// The server reports the app's own version, so startup shows no dialog that could be
		// mistaken for one from the pairs below.
		server.setVersion(BaseApplication.baseApplication.getAppVersionName());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// First the installed version, then the server's: 1.2 to 1.10 is an update because 10 is
		// above 2 as a number, though "1.10" sorts first as text, and a missing part acts as 0, so
		// 1.0 to 1.0.1 and 1 to 1.1 are updates while 1.0.1 to 1.0 is not.
		String[][] updates = { { "1.2", "1.10" }, { "1.0", "1.0.1" }, { "1", "1.1" } };
		String[][] none = { { "1.10", "1.9" }, { "2.0", "1.9.9" }, { "1.0.1", "1.0" } };
		for (String[] pair : updates) {
			ShadowAlertDialog.reset();
			main.checkVersion(pair[0], pair[1], "http://127.0.0.1/apk");
			assertEquals(pair[0] + " -> " + pair[1], "软件更新",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
		for (String[] pair : none) {
			ShadowAlertDialog.reset();
			main.checkVersion(pair[0], pair[1], "http://127.0.0.1/apk");
			assertNull(pair[0] + " -> " + pair[1], ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
