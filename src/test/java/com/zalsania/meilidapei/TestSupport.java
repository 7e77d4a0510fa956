package com.zalsania.meilidapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsania.activity.R;

import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.old.HelperUtils;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;
import com.zalsania.meilidapei.meilifengqiang.MeiliFengqiangBuyActivity;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The backend replacement for tests, and waiting for the app's background work on the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The backend replacement on a free port, with the app's base_url pointed at it, so that test
	 * runs beside each other never share a port.
	 */
	public static BackendServer startServer() {
		BackendServer server = BackendServer.start(0);
		BaseApplication.appConfigInfo.base_url = server.getBaseUrl();
		return server;
	}

	/** Drops the database helper the previous test opened, as a fresh process starts without one. */
	public static void freshDatabase() {
		ReflectionHelpers.setStaticField(AppDataBaseHelper.class, "dbOpenHelper", null);
	}

	/** The title on the product page a ViewPager of product_item pages shows. */
	public static String shownTitle(FragmentActivity activity, ViewPager pager) {
		return ((TextView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem())
				.getView().findViewById(R.id.tv_product_title)).getText().toString();
	}

	/**
	 * Shares the product a product page shows through the share window's channel, once its picture is
	 * on disk, then taps buy: the buy page opens on link.
	 */
	public static void sharesThenBuys(FragmentActivity activity, String picUrl, int channel, String link) throws Exception {
		activity.findViewById(R.id.tv_product_share).performClick();
		PopupWindow popup = ReflectionHelpers.getField(activity, "mPopupWindow");
		assertTrue(popup.isShowing());
		File picture = new File(PathCommonDefines.PHOTOCACHE_FOLDER, HelperUtils.getInstance().convertUrlToFileName(picUrl));
		waitUntil(() -> picture.exists());
		popup.getContentView().findViewById(channel).performClick();
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(popup.isShowing());

		activity.findViewById(R.id.tv_product_buy).performClick();
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeiliFengqiangBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(link, buy.getStringExtra("url"));
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for work whose end nothing shows. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
