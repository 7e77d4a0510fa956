/*
 * Exercises the 美丽疯抢 product list inside MainActivity against a BackendServer serving 57 products
 * in three categories besides 全部宝贝. open starts the main screen and waits for the first page,
 * products reads the grid adapter's list, scrollToBottom asks for the next page, and pick chooses
 * a category or sort from its popup. Tests cover order and paging, reloading on a new category or
 * sort, the product pager and buy page, free-shipping labels, the banner, recovery after a failed
 * page, a late reply for a category already left, and a category row without categories. Replies
 * arrive later, so results are awaited with waitUntil.
 */
package com.zalsania.meilidapei.meilifengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.banner.BannerActivity;
import com.zalsania.meilidapei.banner.bean.BannerInfo;
import com.zalsania.meilidapei.banner.parser.BannerParser;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.framework.widget.ScrollViewX;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.meilifengqiang.MeiliFengqiangProductFragmentAdatper.CommonFragment;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductInfo;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductResponse;
import com.zalsania.meilidapei.meilifengqiang.parser.FengqiangCategoryParser;
import com.zalsania.meilidapei.meilifengqiang.parser.FengqiangProductParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeiliFengqiangView2Test {

	/** data.json: 21 + 12 + 12 + 12 products, 10 a page. */
	private static final int ALL_PRODUCTS = 57;

	private BackendServer server;
	/**
	 * Set by open or by a test itself; shown reads the container from it, so it must be set before
	 * shown is called.
	 */
	private MainActivity main;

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

	/** Starts the main screen, which shows 美丽疯抢 first, and waits for its first page. */
	private MeiliFengqiangView2 open() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		MeiliFengqiangView2 view = shown();
		// A non-null list is taken as the sign that the first page has arrived.
		TestSupport.waitUntil(() -> products(view) != null);
		return view;
	}

	private MeiliFengqiangView2 shown() {
		ViewGroup container = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		// Index 1 is the 美丽疯抢 view beside the menu at index 0.
		return (MeiliFengqiangView2) container.getChildAt(1);
	}

	private static List<FengqiangProductInfo> products(View view) {
		GridView grid = (GridView) view.findViewById(R.id.gv_meilifengqiang_product);
		return ((MeiliFengqiangAdapter) grid.getAdapter()).getFengqiangProductInfos();
	}

	private static void idle() {
		// Advances the main looper by 200 ms so posted and briefly delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/**
	 * Scrolls the list to its bottom and lets the scroll stop, once its banner and pictures are in:
	 * one arriving later makes the list longer and the scroll no longer at its bottom.
	 */
	private static void scrollToBottom(View view) throws Exception {
		// Pending loads are finished first so the height measured below is final.
		TestSupport.finishBackgroundWork();
		idle();
		ScrollViewX scroll = (ScrollViewX) view.findViewById(R.id.wfsv_chaorenxiu);
		// The content's height less the scroll view's own height is the largest scroll offset.
		int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
		// Stepping one pixel short first makes the final scroll an actual move, even when the list
		// already stood at its bottom.
		scroll.scrollTo(0, bottom - 1);
		scroll.scrollTo(0, bottom);
		idle();
	}

	/** Opens a dialog by its row and picks an entry of its popup list. */
	private static void pick(View view, int row, int list, int position) {
		// Clicking an inert row would open no popup, and the latest popup would then be a stale
		// one, so clickability is checked first.
		assertTrue(view.findViewById(row).isClickable());
		view.findViewById(row).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView lv = (ListView) popup.getContentView().findViewById(list);
		// Picking an entry must close the popup, which the next line checks.
		lv.performItemClick(null, position, position);
		assertFalse(popup.isShowing());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsNewestOfAllWithBannerAndPagesAtBottom() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		// The main screen already shows this view first; the menu entry brings the same view back.
		main.findViewById(R.id.iv_leftview_meilifengqiang).performClick();
		MeiliFengqiangView2 view = shown();
		// Both the first page and the banner must be in, since a banner arriving later changes the
		// layout.
		TestSupport.waitUntil(() -> products(view) != null
				&& view.findViewById(R.id.rl_meilifengqiang_banner).getVisibility() == View.VISIBLE);

		List<FengqiangProductInfo> first = products(view);
		// One page is 10 products, newest Start_time first, mixed from more than one category
		// under 全部宝贝.
		assertEquals(10, first.size());
		Set<String> classes = new HashSet<>();
		for (int i = 0; i < first.size(); i++) {
			classes.add(first.get(i).Class_id);
			if (i > 0) {
				assertTrue(first.get(i - 1).Start_time.compareTo(first.get(i).Start_time) >= 0);
			}
		}
		assertTrue(classes.size() > 1);
		assertEquals("全部宝贝", text(view, R.id.tv_meilifengqiang_classify));
		GridView grid = (GridView) view.findViewById(R.id.gv_meilifengqiang_product);
		assertEquals(first.get(0).Title, text(grid.getChildAt(0), R.id.tv_meilifengqiang_title));
		// The floating title is hidden while the header is on screen and shows once the list is
		// scrolled to its bottom.
		assertEquals(View.GONE, view.findViewById(R.id.ll_meilifengqiang_suspension_title).getVisibility());

		scrollToBottom(view);
		assertEquals(View.VISIBLE, view.findViewById(R.id.ll_meilifengqiang_suspension_title).getVisibility());
		// The second page is appended, 10 plus 10 making 20, and the spinner is hidden once it
		// arrives.
		TestSupport.waitUntil(() -> products(view).size() == 20);
		assertEquals(View.GONE, view.findViewById(R.id.pb_meilifengqiang_loading).getVisibility());
	}

	@Test
	public void categoryAndSortReloadFromPageOne() throws Exception {
		MeiliFengqiangView2 view = open();
		scrollToBottom(view);
		TestSupport.waitUntil(() -> products(view).size() == 20);

		// From the floating copy of the title, shown while the header is scrolled away.
		// 0 全部宝贝, 1 连衣裙, 2 上衣, 3 裤装 (12 products)
		assertEquals(View.VISIBLE, view.findViewById(R.id.ll_meilifengqiang_suspension_title).getVisibility());
		// Picking 裤装 relabels both the header and its floating copy.
		pick(view, R.id.rl_meilifengqiang_suspension_classify, R.id.lv_fengqiang_category, 3);
		assertEquals("裤装", text(view, R.id.tv_meilifengqiang_classify));
		assertEquals("裤装", text(view, R.id.tv_meilifengqiang_suspension_classify));
		// The list is replaced, not appended: page one again, 10 products all of category 3.
		TestSupport.waitUntil(() -> products(view).size() == 10 && products(view).get(0).Class_id.equals("3"));
		for (FengqiangProductInfo p : products(view)) {
			assertEquals("3", p.Class_id);
		}

		// Entry 1 is 即将结束; it keeps the category and reloads page one with the soonest End_time
		// first.
		pick(view, R.id.rl_meilifengqiang_sort, R.id.lv_fengqiang_sort, 1);
		assertEquals("即将结束", text(view, R.id.tv_meilifengqiang_sort));
		TestSupport.waitUntil(() -> view.findViewById(R.id.pb_meilifengqiang_loading).getVisibility() == View.GONE);
		List<FengqiangProductInfo> ending = products(view);
		assertEquals(10, ending.size());
		for (int i = 0; i < ending.size(); i++) {
			assertEquals("3", ending.get(i).Class_id);
			if (i > 0) {
				assertTrue(ending.get(i - 1).End_time.compareTo(ending.get(i).End_time) <= 0);
			}
		}
	}

	@Test
	public void productTapOpensPagerAtItAndBuyOpensItsUrl() throws Exception {
		MeiliFengqiangView2 view = open();
		List<FengqiangProductInfo> list = products(view);
		GridView grid = (GridView) view.findViewById(R.id.gv_meilifengqiang_product);
		// Position 3 of the first page.
		grid.performItemClick(grid.getChildAt(3), 3, 3);

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MeiliFengqiangProductActivity.class.getName(), intent.getComponent().getClassName());
		MeiliFengqiangProductActivity pager = Robolectric.buildActivity(MeiliFengqiangProductActivity.class, intent).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.vp_meilifengqiang_product);
		// The pager holds the 10 loaded products and opens at the tapped position.
		assertEquals(10, vp.getAdapter().getCount());
		assertEquals(3, vp.getCurrentItem());
		checkPage(pager, 3, list.get(3));

		vp.setCurrentItem(4);
		// The new page's fragment has a view only after the looper runs.
		idle();
		View page = checkPage(pager, 4, list.get(4));
		page.findViewById(R.id.tv_meilifengqiang_product_buy).performClick();
		Intent buy = shadowOf(pager).getNextStartedActivity();
		assertEquals(MeiliFengqiangBuyActivity.class.getName(), buy.getComponent().getClassName());
		MeiliFengqiangBuyActivity buyActivity = Robolectric.buildActivity(MeiliFengqiangBuyActivity.class, buy).setup().get();
		WebView web = (WebView) buyActivity.findViewById(R.id.wv_meilifengqiang_buy);
		// The buy page loads the product's Url, and the top bar button closes it.
		assertEquals(list.get(4).Url, shadowOf(web).getLastLoadedUrl());
		buyActivity.findViewById(R.id.im_top_bar_fenlei).performClick();
		assertTrue(buyActivity.isFinishing());
	}

	/** Checks what the pager page at the position shows for the product. */
	private static View checkPage(MeiliFengqiangProductActivity pager, int position, FengqiangProductInfo product) {
		// FragmentPagerAdapter's tag for the page's fragment
		Fragment f = pager.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vp_meilifengqiang_product + ":" + position);
		// The fragment holds the very instance from the grid's list, not an equal copy.
		assertTrue(((CommonFragment) f).fengqiangProductInfo == product);
		View page = f.getView();
		assertEquals(product.Title, text(page, R.id.tv_meilifengqiang_product_title));
		// The discount is Coupon_rate followed by 折, and the original price gets ￥ and a
		// strike-through.
		assertEquals(product.Coupon_rate + "折", text(page, R.id.tv_meilifengqiang_product_discount));
		assertEquals(product.Sales_price, text(page, R.id.tv_meilifengqiang_product_price));
		TextView original = (TextView) page.findViewById(R.id.tv_meilifengqiang_product_original_price);
		assertEquals("￥" + product.shop_price, original.getText().toString());
		assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		String left = text(page, R.id.tv_meilifengqiang_product_remaining);
		// The time left depends on the current time, so only its form is checked.
		assertTrue(left, left.matches("\\d+天 \\d+小时 \\d+分") || left.equals("活动已结束"));
		return page;
	}

	@Test
	public void cellsSayBaoyouOnlyForFreeShipping() throws Exception {
		MeiliFengqiangView2 view = open();
		List<FengqiangProductInfo> list = products(view);
		GridView grid = (GridView) view.findViewById(R.id.gv_meilifengqiang_product);
		// Idling lets the grid lay out its cells before they are read.
		idle();
		View free = null, paid = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Cell i shows list item i, so the first cell is position 0.
			assertEquals(list.get(i).Flag ? "包邮" : "", text(cell, R.id.tv_meilifengqiang_postal));
			if (list.get(i).Flag) {
				free = cell;
			} else {
				paid = cell;
			}
		}
		// Both kinds must be on screen for the recycling check below to mean anything.
		assertTrue(free != null && paid != null);
		// A recycled 包邮 cell loses the label.
		int paidAt = grid.indexOfChild(paid);
		// The free-shipping cell is passed as the view to reuse for a paid position and must lose
		// its 包邮.
		View recycled = grid.getAdapter().getView(paidAt, free, grid);
		assertEquals("", text(recycled, R.id.tv_meilifengqiang_postal));

		// A non-empty Flag string reads as true; an empty or missing one reads as false.
		FengqiangProductResponse parsed = new FengqiangProductParser().parse(
				"{\"dataType\":1,\"Items\":[{\"Flag\":\"全场包邮\"},{\"Flag\":\"\"},{}]}");
		assertTrue(parsed.fengqiangProductInfos.get(0).Flag);
		assertFalse(parsed.fengqiangProductInfos.get(1).Flag);
		assertFalse(parsed.fengqiangProductInfos.get(2).Flag);
	}

	@Test
	public void bannerTapOpensBannerPageOrBrowser() throws Exception {
		MeiliFengqiangView2 view = open();
		TestSupport.waitUntil(() -> view.findViewById(R.id.rl_meilifengqiang_banner).getVisibility() == View.VISIBLE);
		view.findViewById(R.id.iv_meilifengqiang_banner).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BannerActivity.class.getName(), intent.getComponent().getClassName());
		BannerInfo info = (BannerInfo) intent.getSerializableExtra("bannerInfo");
		// AdType 0 opens BannerActivity, which gets IphoneTargetContent as url and loads it into
		// its WebView.
		assertEquals("0", info.AdType);
		assertEquals(info.IphoneTargetContent, intent.getStringExtra("url"));
		BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
		assertEquals(info.IphoneTargetContent, shadowOf((WebView) banner.findViewById(R.id.wv_banner)).getLastLoadedUrl());

		// Any other AdType hands TargetContent to the browser.
		Field field = MeiliFengqiangView2.class.getDeclaredField("bannerInfo");
		field.setAccessible(true);
		((BannerInfo) field.get(view)).AdType = "1";
		view.findViewById(R.id.iv_meilifengqiang_banner).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser gets TargetContent, not IphoneTargetContent.
		assertEquals(Uri.parse(info.TargetContent), browser.getData());

		view.findViewById(R.id.btn_meilifengqiang_banner_close).performClick();
		// The close button hides the whole banner.
		assertEquals(View.GONE, view.findViewById(R.id.rl_meilifengqiang_banner).getVisibility());

		// An empty answer parses to null, as an unreadable one does.
		assertNull(new BannerParser().parse(""));
	}

	@Test
	public void pagingReachesTheEndWithoutSkippingAFailedPage() throws Exception {
		MeiliFengqiangView2 view = open();
		// Page 2 fails: the next scroll must ask for page 2 again.
		server.stop();
		scrollToBottom(view);
		TestSupport.waitUntil(() -> view.findViewById(R.id.pb_meilifengqiang_loading).getVisibility() == View.GONE);
		assertEquals(10, products(view).size());
		// Restarted on the same port so the address the view uses still reaches it.
		server = BackendServer.start(server.getPort());

		int size;
		// Scrolls until a round adds nothing; the toast is reset each round so the check below
		// sees only the last, empty round's toast.
		do {
			size = products(view).size();
			ShadowToast.reset();
			scrollToBottom(view);
			TestSupport.waitUntil(() -> view.findViewById(R.id.pb_meilifengqiang_loading).getVisibility() == View.GONE);
		} while (products(view).size() > size);
		// An empty page ends the list with this toast; 57 distinct ids and 57 items show that the
		// failed page 2 was asked for again and no page was skipped or loaded twice.
		assertEquals("已经没有鸟!", ShadowToast.getTextOfLatestToast());
		Set<String> ids = new HashSet<>();
		for (FengqiangProductInfo p : products(view)) {
			ids.add(p.Goods_ID);
		}
		assertEquals(ALL_PRODUCTS, ids.size());
		assertEquals(ALL_PRODUCTS, products(view).size());

		// Once the end is reached, a further scroll shows a different toast and the list stays at
		// 57.
		scrollToBottom(view);
		assertEquals("已经没有商品鸟!", ShadowToast.getTextOfLatestToast());
		assertEquals(ALL_PRODUCTS, products(view).size());
	}

	@Test
	public void endOfTheLeftCategoryDoesNotEndTheNewOne() throws Exception {
		MeiliFengqiangView2 view = open();
		// 裤装 has 12 products: 10 on page one and 2 on page two.
		pick(view, R.id.rl_meilifengqiang_suspension_classify, R.id.lv_fengqiang_category, 3);
		TestSupport.waitUntil(() -> products(view).size() == 10 && products(view).get(0).Class_id.equals("3"));
		scrollToBottom(view);
		TestSupport.waitUntil(() -> products(view).size() == 12);
		// Page 3 of 裤装 is empty; its reply comes after 上衣 is picked.
		scrollToBottom(view);
		pick(view, R.id.rl_meilifengqiang_suspension_classify, R.id.lv_fengqiang_category, 2);
		TestSupport.waitUntil(() -> products(view).size() == 10 && products(view).get(0).Class_id.equals("2"));
		scrollToBottom(view);
		TestSupport.waitUntil(() -> products(view).size() == 12);
		// The 12th item is from 上衣, so no reply for 裤装 ended up in the new list.
		assertEquals("2", products(view).get(11).Class_id);
	}

	@Test
	public void emptyReplyParsesToNull() {
		assertNull(new FengqiangCategoryParser().parse(""));
		assertNull(new FengqiangProductParser().parse(""));
	}

	@Test
	public void categoryRowStaysInertWithoutCategories() throws Exception {
		// Every request fails: no categories, so no category dialog, whatever the sort answer does.
		server.stop();
		main = Robolectric.setupActivity(MainActivity.class);
		MeiliFengqiangView2 view = shown();
		// The sort row still opens and reloads even though every request fails.
		pick(view, R.id.rl_meilifengqiang_sort, R.id.lv_fengqiang_sort, 1);
		TestSupport.waitUntil(() -> view.findViewById(R.id.pb_meilifengqiang_loading).getVisibility() == View.GONE);
		assertTrue(view.findViewById(R.id.rl_meilifengqiang_sort).isClickable());
		// After the failed load the sort row stays clickable, while the category row never became
		// clickable.
		assertFalse(view.findViewById(R.id.rl_meilifengqiang_classify).isClickable());
	}
}
