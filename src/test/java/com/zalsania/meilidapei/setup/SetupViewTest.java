/*
 * Drives the main screen into its setup page and checks that the setup page's button1 clears the
 * stored account, password, user id and user name. It then follows the top bar button to the about
 * page, checks the version text there and checks that the about page's back area closes it.
 */
package com.zalsania.meilidapei.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.about.AboutActivity;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupViewTest {

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
	}

	@Test
	public void testLogoutForgetsUserAndAboutShowsVersion() {
		SharedPrefHelper sp = SharedPrefHelper.getInstance();
		sp.setIsShow(true);
		sp.setAccount("lan@example.com");
		sp.setPassword("secret1");
		sp.setUserid("3");
		sp.setUserName("小兰");
		// The login values and the show flag are written before the activity is set up, so the
		// main screen starts with them already in place.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_setup).performClick();
		assertEquals("设置", ((TextView) main.findViewById(R.id.tv_top_bar_title)).getText().toString());

		main.findViewById(R.id.button1).performClick();
		assertNull(sp.getAccount());
		assertNull(sp.getPassword());
		assertNull(sp.getUserid());
		assertNull(sp.getUserName());

		main.findViewById(R.id.btn_top_bar_ok).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The about page is built from the captured intent, not a new one, so it runs with exactly
		// what the setup page sent.
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("美丽搭配 ( Android ) V1.0", ((TextView) page.findViewById(R.id.tvVersion)).getText().toString());
		page.findViewById(R.id.rl_top_bar_fenlei).performClick();
		assertTrue(page.isFinishing());
	}
}
