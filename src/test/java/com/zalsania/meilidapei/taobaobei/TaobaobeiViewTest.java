/*
 * Tests the taobaobei waterfall inside MainActivity: card contents and picture sizes, paging on
 * reaching the bottom, switching category tabs, column height bookkeeping, the parsers' empty
 * reply, and asking again after a failed page. setUp starts a BackendServer, opens the page and
 * waits for its first cards. Each test then drives scrolling through scrollToBottom and counts the
 * cards across both columns with cards().
 */
package com.zalsania.meilidapei.taobaobei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.framework.util.Tools;
import com.zalsania.meilidapei.framework.widget.ScrollViewX;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taobaobei.parser.TaobaobeiItemParser;
import com.zalsania.meilidapei.taobaobei.parser.TaobaobeiParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TaobaobeiViewTest {

	private BackendServer server;
	private MainActivity main;
	private LinearLayout columns;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		SharedPrefHelper.getInstance().setIsShow(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_leftview_taobaobei).performClick();
		columns = (LinearLayout) main.findViewById(R.id.ll_taobaobei);
		TestSupport.waitUntil(() -> cards() > 0);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	private int cards() {
		// Cards live in the two child layouts of ll_taobaobei, so the total is the sum of both.
		return ((ViewGroup) columns.getChildAt(0)).getChildCount() + ((ViewGroup) columns.getChildAt(1)).getChildCount();
	}

	private View card(int column, int index) {
		return ((ViewGroup) columns.getChildAt(column)).getChildAt(index);
	}

	/** Scrolls the waterfall up a little, then to its end, once its pictures are in, and lets the scroll settle. */
	private void scrollToBottom() throws Exception {
		ScrollViewX scroll = (ScrollViewX) main.findViewById(R.id.wfsv_taobaobei);
		TestSupport.finishBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
		// Moving up by 10 first makes the following scroll a real change of position, even when
		// the view already rests at its end, so a scroll change is still reported.
		scroll.scrollTo(0, scroll.getScrollY() - 10);
		// Asking for the full column height goes past the end, and the scroll view clamps it to
		// its last position.
		scroll.scrollTo(0, columns.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void categoryTabsShowAWaterfallSizedFromEachItemAndPageAtTheBottom() throws Exception {
		// The first tab, 甜美 (rid 1), shows page 1: fifteen items in two columns.
		assertEquals(15, cards());
		View card = card(1, 0);
		View image = card.findViewById(R.id.iv_taobaobei_img);
		image.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TaobaobeiProductActivity.class.getName(), intent.getComponent().getClassName());
		List<TaobaobeiInfo> items = (List<TaobaobeiInfo>) intent.getSerializableExtra("taobaobeiInfos");
		int position = intent.getIntExtra("position", -1);
		TaobaobeiInfo item = items.get(position);
		assertEquals("1002", item.ItemID);
		assertEquals(item.Title, ((TextView) card.findViewById(R.id.tv_taobaobei_title)).getText().toString());
		assertEquals(item.Price, ((TextView) card.findViewById(R.id.tv_taodapei_item_price)).getText().toString());
		assertEquals(item.Like, ((TextView) card.findViewById(R.id.tv_taodapei_item_like)).getText().toString());
		// Each picture fills half the screen less 8 dp, and its height keeps the item's aspect
		// ratio using integer division. For a 352 px width and an item 400 wide by 600 high, 352 *
		// 600 / 400 gives 528.
		int width = main.getScreenWidth() / 2 - Tools.dip2px(main, 8);
		assertEquals(width, image.getLayoutParams().width);
		assertEquals(width * Integer.parseInt(item.Height) / Integer.parseInt(item.Width), image.getLayoutParams().height);

		scrollToBottom();
		TestSupport.waitUntil(() -> cards() == 16);

		// View id 10 is a category tab; picking it replaces the cards with that tab's first page
		// of fifteen, starting at 10001.
		main.findViewById(10).performClick();
		TestSupport.waitUntil(() -> cards() == 15);
		card(0, 0).findViewById(R.id.iv_taobaobei_img).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(15, ((List<TaobaobeiInfo>) intent.getSerializableExtra("taobaobeiInfos")).size());
		assertEquals("10001", ((List<TaobaobeiInfo>) intent.getSerializableExtra("taobaobeiInfos")).get(0).ItemID);
	}

	@Test
	public void columnHeightsCountEachCardAndTheLeftTabsEndIsDropped() throws Exception {
		// Each column's recorded height is its laid-out height, so the next card goes to the shorter.
		TaobaobeiView view = (TaobaobeiView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		shadowOf(Looper.getMainLooper()).idle();
		// mColumnHeightArray is read by reflection after idling, once layout has run.
		int[] heights = ReflectionHelpers.getField(view, "mColumnHeightArray");
		for (int c = 0; c < 2; c++) {
			assertEquals(columns.getChildAt(c).getHeight(), heights[c], columns.getChildAt(c).getHeight() / 50.0);
		}

		scrollToBottom();
		TestSupport.waitUntil(() -> cards() == 16);
		// Page 3 of 甜美 is empty; its reply comes after 性感 is picked.
		ScrollViewX scroll = (ScrollViewX) main.findViewById(R.id.wfsv_taobaobei);
		// Background work is finished first, so no earlier load is still running when the page-3
		// request starts.
		TestSupport.finishBackgroundWork();
		scroll.scrollTo(0, columns.getHeight());
		ScrollViewX.OnScrollListener listener = ReflectionHelpers.getField(scroll, "onScrollListener");
		// Calling onScrollStopped directly sends the page-3 request at once. The tab click that
		// follows comes before the empty reply, and that reply must not mark the new tab as ended,
		// as the later load to 16 shows.
		listener.onScrollStopped();
		main.findViewById(10).performClick();
		TestSupport.waitUntil(() -> cards() == 15);
		scrollToBottom();
		TestSupport.waitUntil(() -> cards() == 16);
	}

	@Test
	public void emptyReplyParsesToNull() {
		// An empty reply body gives null from both parsers, not an empty list.
		assertNull(new TaobaobeiParser().parse(""));
		assertNull(new TaobaobeiItemParser().parse(""));
	}

	@Test
	public void failedNextPageIsAskedForAgainAndTheEndIsTold() throws Exception {
		server.stop();
		// With the server stopped, the next-page request fails; once the loading bar hides, the
		// fifteen cards are unchanged.
		scrollToBottom();
		View loading = main.findViewById(R.id.pb_taobaobei_loading);
		TestSupport.waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals(15, cards());

		server = BackendServer.start(server.getPort());
		// After a restart on the same port, the same page is asked for again and adds the
		// sixteenth card.
		scrollToBottom();
		TestSupport.waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals(16, cards());

		scrollToBottom();
		// A further scroll finds no more items: the end toast appears and the count stays at
		// sixteen.
		TestSupport.waitUntil(() -> "已经没有鸟!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(16, cards());
	}
}
