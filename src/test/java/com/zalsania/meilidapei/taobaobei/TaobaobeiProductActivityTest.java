/*
 * Checks the product pager for single items. Opened from a tapped waterfall card, it holds the
 * whole loaded page and starts on that card; opened from only an item type and id, it fetches that
 * one item. Each test starts from a fresh database and a running BackendServer. Liking is checked
 * through AppDataBaseHelper, and sharing then buying through TestSupport.sharesThenBuys.
 */
package com.zalsania.meilidapei.taobaobei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TaobaobeiProductActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		TestSupport.freshDatabase();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	@Test
	public void loadedItemsSwipeAndEachIsLikedOnceSharedAndBought() throws Exception {
		SharedPrefHelper.getInstance().setIsShow(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_leftview_taobaobei).performClick();
		LinearLayout columns = (LinearLayout) main.findViewById(R.id.ll_taobaobei);
		// Waiting until the second column has a card makes sure the card tapped next exists.
		TestSupport.waitUntil(() -> ((ViewGroup) columns.getChildAt(1)).getChildCount() > 0);
		((ViewGroup) columns.getChildAt(1)).getChildAt(0).findViewById(R.id.iv_taobaobei_img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		List<TaobaobeiInfo> items = (List<TaobaobeiInfo>) intent.getSerializableExtra("taobaobeiInfos");

		TaobaobeiProductActivity activity = Robolectric.buildActivity(TaobaobeiProductActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_product);
		assertEquals(15, pager.getAdapter().getCount());
		// The first card of the second column is the second loaded item, so the pager opens on
		// index 1 of the fifteen.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(items.get(1).Title, TestSupport.shownTitle(activity, pager));
		pager.setCurrentItem(2);
		// Idling the main looper lets the page change settle before the shown title is read.
		shadowOf(Looper.getMainLooper()).idle();
		TaobaobeiInfo item = items.get(2);
		assertEquals(item.Title, TestSupport.shownTitle(activity, pager));

		activity.findViewById(R.id.tv_product_like).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A second like of the same item must not add a row, so one entry is expected.
		activity.findViewById(R.id.tv_product_like).performClick();
		List<TaobaobeiInfo> liked = AppDataBaseHelper.getInstance(activity).getTaobaobei();
		assertEquals(1, liked.size());
		assertEquals(item.ItemID, liked.get(0).ItemID);
		assertEquals(item.Link, liked.get(0).Link);

		TestSupport.sharesThenBuys(activity, item.PicUrl, R.id.tv_share_qq, item.Link);
	}

	@Test
	public void opensFromItemtypeAndItemidAloneAndLikesThatItem() throws Exception {
		// As the 星座 page's link http://item//coat/1001 opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaobaobeiProductActivity.class);
		// Only the item type and id are passed, with no list, so the activity has to ask the
		// server for the item.
		intent.putExtra("itemtype", "2");
		intent.putExtra("itemid", "1001");
		TaobaobeiProductActivity activity = Robolectric.buildActivity(TaobaobeiProductActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_product);
		// The adapter count reaches 1 once the single fetched item is in place; idling then lets
		// its page be drawn.
		TestSupport.waitUntil(() -> pager.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		String title = TestSupport.shownTitle(activity, pager);

		activity.findViewById(R.id.tv_product_like).performClick();
		List<TaobaobeiInfo> liked = AppDataBaseHelper.getInstance(activity).getTaobaobei();
		assertEquals(1, liked.size());
		assertEquals("1001", liked.get(0).ItemID);
		assertEquals("2", liked.get(0).ItemType);
		// The stored like carries the fetched title together with the type passed in the intent.
		assertEquals(title, liked.get(0).Title);
	}
}
