/*
 * Shared helpers for the Robolectric tests. They start a per-test backend server wired into the
 * app's configuration and reset the database singleton. They also provide polling waits that keep
 * the main looper running, and a check that every background executor and the main looper are
 * quiet before a case ends. waitUntil is the building block: finishBackgroundWork and the share
 * helper poll through it, and each poll drains the main looper so answers posted from other
 * threads actually run.
 */
package com.zalsania.meilidapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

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
		// Port 0 lets the system pick a free port. base_url can only be replaced after start,
		// since only then is the real port known; every request made afterwards goes to it.
		BackendServer server = BackendServer.start(0);
		BaseApplication.appConfigInfo.base_url = server.getBaseUrl();
		return server;
	}

	/** Drops the database helper the previous test opened, as a fresh process starts without one. */
	public static void freshDatabase() {
		// Clears the private static by reflection, so the next getInstance builds a new helper;
		// renaming that field breaks this at run time, not compile time.
		ReflectionHelpers.setStaticField(AppDataBaseHelper.class, "dbOpenHelper", null);
	}

	/** The title on the product page a ViewPager of product_item pages shows. */
	public static String shownTitle(FragmentActivity activity, ViewPager pager) {
		// Finds the page fragment by the tag FragmentPagerAdapter gives it,
		// "android:switcher:<pager id>:<position>". This works only while the adapter is of that
		// kind and the current page has been created.
		return ((TextView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem())
				.getView().findViewById(R.id.tv_product_title)).getText().toString();
	}

	/**
	 * Shares the product a product page shows through the share window's channel, once its picture is
	 * on disk, then taps buy: the buy page opens on link.
	 */
	public static void sharesThenBuys(FragmentActivity activity, String picUrl, int channel, String link) throws Exception {
		activity.findViewById(R.id.tv_product_share).performClick();
		// The popup is read from the activity's private mPopupWindow field, so the product page
		// must keep its share window there.
		PopupWindow popup = ReflectionHelpers.getField(activity, "mPopupWindow");
		assertTrue(popup.isShowing());
		File picture = new File(PathCommonDefines.PHOTOCACHE_FOLDER, HelperUtils.getInstance().convertUrlToFileName(picUrl));
		// The channel is tapped only once the picture is in the photo cache, under the file name
		// convertUrlToFileName derives from picUrl.
		waitUntil(() -> picture.exists());
		popup.getContentView().findViewById(channel).performClick();
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(popup.isShowing());

		activity.findViewById(R.id.tv_product_buy).performClick();
		// Robolectric records the buy intent instead of starting it; its target class and "url"
		// extra are what get checked.
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeiliFengqiangBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(link, buy.getStringExtra("url"));
	}

	/**
	 * Polls condition for up to 20 seconds of wall time. Between polls it drains the main looper
	 * and sleeps 20 ms to let background threads progress. The deadline is checked only after a
	 * false result, and fail throws, which ends the loop.
	 */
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

	/**
	 * Waits until the requests the case started have answered and the image loader has no picture
	 * left to fetch or show, and their answers have run on the main looper. Robolectric keeps that
	 * looper for the next case, whose set-up would otherwise run a late answer on an old screen.
	 * The loader's own threads are asked, as it keeps a view's loading uri after a memory hit or a
	 * failure. It must hold on two checks in a row: a thread that has just taken a task from its
	 * queue is not counted active until it runs it.
	 */
	public static void finishBackgroundWork() throws Exception {
		// A one-element array holds the count because a lambda cannot assign a local. Each quiet
		// check adds one and any busy check resets it to zero. For the sequence quiet, busy,
		// quiet, quiet the count goes 1, 0, 1, 2, and the wait ends on the fourth poll.
		int[] quietChecks = {0};
		waitUntil(() -> (backgroundQuiet() ? ++quietChecks[0] : (quietChecks[0] = 0)) >= 2);
	}

	/** The image loader's hand-over thread is asked before the loading threads it feeds. */
	private static boolean backgroundQuiet() {
		Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
		// With no engine set, the image loader has nothing running, and only the AsyncTask pool
		// and the main looper decide. The && chain stops at the first busy executor, and the main
		// looper is checked last.
		return (engine == null || idle(ReflectionHelpers.getField(engine, "taskDistributor"))
				&& idle(ReflectionHelpers.getField(engine, "taskExecutor"))
				&& idle(ReflectionHelpers.getField(engine, "taskExecutorForCachedImages")))
				&& idle(AsyncTask.THREAD_POOL_EXECUTOR) && shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static boolean idle(Executor executor) {
		// Assumes each executor is a ThreadPoolExecutor, since any other kind throws
		// ClassCastException. A pool counts as idle only with no running worker and nothing
		// queued.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Runs the main looper for a while, for work whose end nothing shows. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Unlike waitUntil, it never ends early and never fails; it always spends the full time.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
