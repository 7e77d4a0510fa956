/*
 * Checks the "我喜欢" page, which lists liked outfits and items saved in the app database. setUp
 * starts from a fresh database and marks the first start done. The test saves two outfits and one
 * item through AppDataBaseHelper, opens the page from the menu and checks the grid in both modes.
 * outfit builds an outfit with the given id, counts and piece ids, each piece with fixed values.
 */
package com.zalsania.meilidapei.like;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.TaobaobeiProductActivity;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taodapei.TaodapeiDetailsActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikeViewTest {

	@Before
	public void setUp() {
		// a fresh start: the helper singleton opens this run's database
		TestSupport.freshDatabase();
		SharedPrefHelper.getInstance().setIsShow(true);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
	}

	private static TaodapeiInfo outfit(String id, String view, String like, String... pieces) {
		TaodapeiInfo o = new TaodapeiInfo();
		o.ItemID = id;
		// Type values are fixed per kind: "0" for outfits, "2" for their pieces.
		o.ItemType = "0";
		o.Title = "搭配" + id;
		o.Price = "100.00";
		o.View = view;
		o.Like = like;
		o.taodapeiDanpinInfos = new ArrayList<TaodapeiDanpinInfo>();
		for (String p : pieces) {
			TaodapeiDanpinInfo d = new TaodapeiDanpinInfo();
			d.ItemID = p;
			d.ItemType = "2";
			d.Title = "单品" + p;
			d.Price = "20.00";
			d.Like = "1";
			o.taodapeiDanpinInfos.add(d);
		}
		return o;
	}

	@Test
	public void testShowsLikedOutfitsAndItemsFromDatabaseAndOpensThem() {
		AppDataBaseHelper db = AppDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// Outfit 4501 carries two pieces and 4502 none, which sets the item count checked later.
		db.addTaodapei(outfit("4501", "120", "30", "4001", "4005"));
		db.addTaodapei(outfit("4502", "80", "12"));
		TaobaobeiInfo item = new TaobaobeiInfo();
		item.ItemID = "5003";
		item.ItemType = "4";
		item.Title = "黑色中性高跟鞋";
		item.Price = "179.00";
		item.Like = "42";
		db.addTaobaobei(item);

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_like).performClick();
		View like = ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals("我喜欢", ((TextView) like.findViewById(R.id.tv_top_bar_title)).getText().toString());
		GridView grid = (GridView) like.findViewById(R.id.gv_like_product);
		// Outfits appear in the order saved, so position 1 is 4502 with view count 80 and like
		// count 12.
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("80", ((TextView) cell.findViewById(R.id.tv_like_dapei_watch)).getText().toString());
		assertEquals("12", ((TextView) cell.findViewById(R.id.tv_like_dapei_collect)).getText().toString());
		grid.performItemClick(cell, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(TaodapeiDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the tapped outfit itself as the taodapeiInfo extra.
		assertEquals("4502", ((TaodapeiInfo) detail.getSerializableExtra("taodapeiInfo")).ItemID);

		((RadioGroup) like.findViewById(R.id.rg_like_classify)).check(R.id.rb_like_danpin);
		// Three items: the two pieces of outfit 4501 (4001 and 4005) and the separately saved
		// 5003, which sits last at position 2.
		assertEquals(3, grid.getAdapter().getCount());
		cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("黑色中性高跟鞋", ((TextView) cell.findViewById(R.id.tv_like_danpin_title)).getText().toString());
		assertEquals("42", ((TextView) cell.findViewById(R.id.tv_like_danpin_like)).getText().toString());
		grid.performItemClick(cell, 2, 2);
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(TaobaobeiProductActivity.class.getName(), product.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<TaobaobeiInfo> sent = (List<TaobaobeiInfo>) product.getSerializableExtra("taobaobeiInfos");
		// The product screen gets the whole item list plus a position, and the entry at that
		// position must be the tapped item.
		assertEquals("5003", sent.get(product.getIntExtra("position", -1)).ItemID);
	}
}
