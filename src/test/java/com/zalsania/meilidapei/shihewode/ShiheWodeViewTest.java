/*
 * Exercises the ShiheWodeView page inside MainActivity against a local BackendServer. It covers
 * the outfit list, the two-column item waterfall behind the second tab, opening details and
 * products, the end-of-list messages and asking again for a page after a failed request. setUp
 * starts the server, stores rid 1, opens the page and waits for the first ten outfits, so every
 * test begins from that state; tearDown lets background work end before the server stops.
 * Scrolling is driven by calling the private scroll listeners directly, so the tests do not depend
 * on real layout sizes.
 */
package com.zalsania.meilidapei.shihewode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.dapeiceshi.DapeiCeshiActivity;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.TaobaobeiProductActivity;
import com.zalsania.meilidapei.taobaobei.WaterFallScrollView;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taodapei.TaodapeiDetailsActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;

import backend.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShiheWodeViewTest {

	private BackendServer server;
	private MainActivity main;
	private ShiheWodeView view;
	private ListView outfits;
	private ViewGroup columns;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		SharedPrefHelper.getInstance().setIsShow(true);
		SharedPrefHelper.getInstance().setRid("1");
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_shihewode).performClick();
		// The view is found by position, as the second child of the content root's first child, so
		// a change in MainActivity's layout order breaks every test here.
		view = (ShiheWodeView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		outfits = (ListView) view.findViewById(R.id.lv_shihewode_list);
		columns = (ViewGroup) view.findViewById(R.id.ll_taobaobei);
		TestSupport.waitUntil(() -> outfits.getAdapter().getCount() == 10);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	private void scrollOutfitsToBottom() {
		// Reaching the end is simulated by reporting every row as visible (first 0, visible and
		// total both equal to count) and then an idle state, which is what a load-on-end listener
		// checks.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(outfits, "mOnScrollListener");
		int count = outfits.getAdapter().getCount();
		listener.onScroll(outfits, 0, count, count);
		listener.onScrollStateChanged(outfits, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void scrollItemsToBottom() {
		// onBottom is called directly on the waterfall's listener, skipping any measurement of
		// scroll position.
		WaterFallScrollView.OnScrollListener listener = ReflectionHelpers.getField(view.findViewById(R.id.wfsv_taobaobei), "onScrollListener");
		listener.onBottom();
	}

	private int shownItems() {
		return ((ViewGroup) columns.getChildAt(0)).getChildCount() + ((ViewGroup) columns.getChildAt(1)).getChildCount();
	}

	private void waitForLoad() throws Exception {
		TestSupport.waitUntil(() -> view.findViewById(R.id.pb_shihewode_loading).getVisibility() == View.GONE);
	}

	@Test
	public void testOutfitsAndItemsOfStoredResultPageAndOpen() throws Exception {
		assertEquals("3501", ((TaodapeiInfo) outfits.getAdapter().getItem(0)).ItemID);
		scrollOutfitsToBottom();
		TestSupport.waitUntil(() -> outfits.getAdapter().getCount() == 12);
		// Position 11 is the twelfth outfit; item 0 is 3501, so the second page runs on to 3512.
		outfits.performItemClick(null, 11, 11);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(TaodapeiDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3512", ((TaodapeiInfo) detail.getSerializableExtra("taodapeiInfo")).ItemID);

		((RadioGroup) view.findViewById(R.id.rg_shihewode_classify)).check(R.id.rb_shihewode_danpin);
		assertEquals(View.VISIBLE, view.findViewById(R.id.wfsv_taobaobei).getVisibility());
		TestSupport.waitUntil(() -> shownItems() == 15);
		// Each column's recorded height is its laid-out height, so the next item goes to the shorter.
		shadowOf(Looper.getMainLooper()).idle();
		int[] heights = ReflectionHelpers.getField(view, "mColumnHeightArray");
		for (int c = 0; c < 2; c++) {
			// The delta is a fiftieth of the height, so a 1000 px column may differ by up to 20 px
			// from the recorded value.
			assertEquals(columns.getChildAt(c).getHeight(), heights[c], columns.getChildAt(c).getHeight() / 50.0);
		}
		scrollItemsToBottom();
		TestSupport.waitUntil(() -> shownItems() == 16);
		// With sixteen items split over two columns, index 7 of the second column is its eighth
		// and last card.
		ViewGroup last = (ViewGroup) ((ViewGroup) columns.getChildAt(1)).getChildAt(7);
		last.findViewById(R.id.iv_taobaobei_img).performClick();
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(TaobaobeiProductActivity.class.getName(), product.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<TaobaobeiInfo> sent = (List<TaobaobeiInfo>) product.getSerializableExtra("taobaobeiInfos");
		assertEquals(16, sent.size());
		// The position extra defaults to -1 here, which would make get throw if the product intent
		// lacked it.
		assertEquals("1016", sent.get(product.getIntExtra("position", -1)).ItemID);

		view.findViewById(R.id.btn_top_bar_ok).performClick();
		assertEquals(DapeiCeshiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void testOutfitEndStaysAfterFirstVisitToItems() throws Exception {
		scrollOutfitsToBottom();
		TestSupport.waitUntil(() -> outfits.getAdapter().getCount() == 12);
		scrollOutfitsToBottom();
		TestSupport.waitUntil(() -> "已经没有鸟!".equals(ShadowToast.getTextOfLatestToast()));
		RadioGroup tabs = (RadioGroup) view.findViewById(R.id.rg_shihewode_classify);
		tabs.check(R.id.rb_shihewode_danpin);
		TestSupport.waitUntil(() -> shownItems() == 15);
		tabs.check(R.id.rb_shihewode_dapei);
		scrollOutfitsToBottom();
		// This is checked without waiting: after the round trip through the item tab, the outfit
		// list still knows it has ended and reports this at once.
		assertEquals("已经没有商品鸟!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testFailedPageIsAskedForAgain() throws Exception {
		server.stop();
		scrollOutfitsToBottom();
		// With the server down the request fails; the loading bar going away marks the end of that
		// attempt.
		waitForLoad();
		// Restarting on the same port lets the app reach the server at the address it already
		// uses. The next scroll must ask for the same second page and reach twelve, not skip that
		// page.
		server = BackendServer.start(server.getPort());
		scrollOutfitsToBottom();
		TestSupport.waitUntil(() -> outfits.getAdapter().getCount() == 12);

		((RadioGroup) view.findViewById(R.id.rg_shihewode_classify)).check(R.id.rb_shihewode_danpin);
		TestSupport.waitUntil(() -> shownItems() == 15);
		server.stop();
		scrollItemsToBottom();
		waitForLoad();
		server = BackendServer.start(server.getPort());
		scrollItemsToBottom();
		TestSupport.waitUntil(() -> shownItems() == 16);
	}
}
