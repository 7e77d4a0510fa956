/*
 * Drives the outfit list on the app's main screen under Robolectric against a BackendServer that
 * TestSupport starts for each test. setUp opens the list's tab and waits for the first page. Each
 * test then pages by scrolling to the bottom, switches style tabs, or stops and restarts the
 * server to watch failed loads. A style holding twelve outfits gives ten rows, then twelve, then
 * an empty third page.
 */
package com.zalsania.meilidapei.taodapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;
import com.zalsania.meilidapei.taodapei.parser.TaodapeiItemParser;
import com.zalsania.meilidapei.taodapei.parser.TaodapeiParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TaodapeiViewTest {

	private BackendServer server;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		SharedPrefHelper.getInstance().setIsShow(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_leftview_taodapei).performClick();
		list = (ListView) main.findViewById(R.id.lv_taodapei_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	private TaodapeiInfo outfit(int position) {
		return (TaodapeiInfo) list.getAdapter().getItem(position);
	}

	/** Brings the last row on screen and ends the scroll there, as a fling to the bottom does. */
	private void scrollToBottom() {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// ListView has no public getter for its scroll listener, so the field is read by
		// reflection. setSelection never calls onScrollStateChanged, so the idle state is reported
		// by hand.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void styleTabsListOutfitsAndPageAtTheBottom() throws Exception {
		// The first tab, 甜美 (rid 3), loads page 1: ten outfits with picture, like and view counts.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("3501", outfit(0).ItemID);
		View row = list.getChildAt(0);
		assertEquals(outfit(0).Like, ((TextView) row.findViewById(R.id.tv_taodapei_item_collect)).getText().toString());
		assertEquals(outfit(0).View, ((TextView) row.findViewById(R.id.tv_taodapei_item_watch)).getText().toString());
		assertEquals(4, outfit(0).taodapeiDanpinInfos.size());

		scrollToBottom();
		// Page 2 adds only the last two of the style's twelve outfits, 3511 and 3512.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("3512", outfit(11).ItemID);

		// The view with id 10 is the style tab whose outfits start at 10501. Picking it replaces
		// the rows instead of adding to them.
		main.findViewById(10).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 10 && outfit(0).ItemID.equals("10501"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(TaodapeiDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("10501", ((TaodapeiInfo) details.getSerializableExtra("taodapeiInfo")).ItemID);
	}

	@Test
	public void failedNextPageIsAskedForAgainAndTheEndIsToldOnce() throws Exception {
		// With the server down, the next-page request fails: the loading view hides again and the
		// ten rows stay.
		server.stop();
		scrollToBottom();
		View loading = main.findViewById(R.id.pb_taodapei_loading);
		TestSupport.waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals(10, list.getAdapter().getCount());

		// Reuses the old port so the app's next request reaches the new server, whose catalogue is
		// rebuilt the same way. The failed page 2 is asked for again, not skipped.
		server = BackendServer.start(server.getPort());
		scrollToBottom();
		TestSupport.waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("3511", outfit(10).ItemID);

		scrollToBottom();
		// Page 3 is empty, so one message says so. A further scroll to the bottom gives the other
		// message, and the row count stays at twelve.
		TestSupport.waitUntil(() -> "已经没有鸟!".equals(ShadowToast.getTextOfLatestToast()));
		scrollToBottom();
		assertEquals("已经没有商品鸟!", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void endOfTheLeftTabDoesNotEndTheNewOne() throws Exception {
		scrollToBottom();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
		// Page 3 of 甜美 is empty; its reply comes after 性感 is picked.
		scrollToBottom();
		main.findViewById(10).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 10 && outfit(0).ItemID.equals("10501"));
		// Lets the late empty reply for 甜美's page 3 arrive before 性感 is scrolled, so the next
		// check shows that reply did not end 性感's paging.
		TestSupport.finishBackgroundWork();
		scrollToBottom();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("10512", outfit(11).ItemID);
	}

	@Test
	public void emptyReplyParsesToNull() {
		assertNull(new TaodapeiParser().parse(""));
		assertNull(new TaodapeiItemParser().parse(""));
	}
}
