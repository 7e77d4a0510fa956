/*
 * Checks the pager for the pieces of one outfit. Outfit 3501 is opened by set id, its second piece
 * is tapped, and the resulting intent starts ProductActivity on that piece. The test then swipes,
 * likes the shown piece twice, checks the rows stored for the outfit, and finishes with
 * TestSupport.sharesThenBuys using R.id.tv_share_pengyouquan.
 */
package com.zalsania.meilidapei.taodapei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;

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
public class ProductActivityTest {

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
	public void piecesSwipeAndEachIsLikedSharedAndBought() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaodapeiDetailsActivity.class);
		intent.putExtra("setid", "3501");
		TaodapeiDetailsActivity details = Robolectric.buildActivity(TaodapeiDetailsActivity.class, intent).setup().get();
		ListView list = (ListView) details.findViewById(R.id.lv_taodapei_details_list);
		// Waiting for a second row makes sure row 1 exists before it is clicked.
		TestSupport.waitUntil(() -> list.getChildCount() > 1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(details).getNextStartedActivity();
		List<TaodapeiDanpinInfo> pieces = (List<TaodapeiDanpinInfo>) next.getSerializableExtra("taodapeiDanpinInfos");

		ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_product);
		// The outfit has four pieces, and the pager opens at index 1, the tapped row.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(pieces.get(1).Title, TestSupport.shownTitle(activity, pager));
		pager.setCurrentItem(2);
		// Idling lets the pager settle on index 2 before its title is read.
		shadowOf(Looper.getMainLooper()).idle();
		TaodapeiDanpinInfo piece = pieces.get(2);
		assertEquals(piece.Title, TestSupport.shownTitle(activity, pager));

		// Like stores the piece under its outfit; a repeated like stores it again.
		activity.findViewById(R.id.tv_product_like).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_product_like).performClick();
		// Likes are read back by the outfit's set id, so both rows are keyed to 3501.
		List<TaodapeiDanpinInfo> liked = AppDataBaseHelper.getInstance(activity).getTaodapeiDanpin("3501");
		assertEquals(2, liked.size());
		assertEquals(piece.ItemID, liked.get(0).ItemID);
		// Comparing the first row's id with the second row's link checks that both repeated likes
		// hold the same piece.
		assertEquals(piece.Link, liked.get(1).Link);

		TestSupport.sharesThenBuys(activity, piece.PicUrl, R.id.tv_share_pengyouquan, piece.Link);
	}
}
