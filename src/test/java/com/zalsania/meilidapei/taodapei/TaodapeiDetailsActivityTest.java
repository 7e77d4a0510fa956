/*
 * Checks the outfit detail page: its title and piece rows, liking the outfit with all its pieces,
 * sharing its cached picture through a popup, and opening a piece in ProductActivity. The page is
 * reached either from the 淘搭配 list's intent (fromList) or from a set id alone, in which case it
 * loads the outfit from the BackendServer. Sharing depends on the outfit picture being in the
 * photo cache folder. Tests therefore wait for that file before sharing, or delete it to check the
 * failure path.
 */
package com.zalsania.meilidapei.taodapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.old.HelperUtils;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TaodapeiDetailsActivityTest {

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

	/** The intent the 淘搭配 list gives when its first outfit is tapped. */
	private Intent fromList() throws Exception {
		SharedPrefHelper.getInstance().setIsShow(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_leftview_taodapei).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_taodapei_list);
		TestSupport.waitUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	private static File picture(TaodapeiInfo info) {
		// The cached file sits in PHOTOCACHE_FOLDER under the name convertUrlToFileName gives for
		// the outfit's PicUrl, the same path the share failure message reports.
		return new File(PathCommonDefines.PHOTOCACHE_FOLDER, HelperUtils.getInstance().convertUrlToFileName(info.PicUrl));
	}

	@Test
	public void outfitShowsPiecesAndIsLikedSharedAndOpensAPiece() throws Exception {
		TaodapeiDetailsActivity activity = Robolectric.buildActivity(TaodapeiDetailsActivity.class, fromList()).setup().get();
		// The outfit the page received is read from its private taodapeiInfo field, so the
		// expectations follow whatever the list sent.
		TaodapeiInfo outfit = ReflectionHelpers.getField(activity, "taodapeiInfo");
		assertEquals(outfit.Title, ((TextView) activity.findViewById(R.id.tv_taodapei_details_title)).getText().toString());
		ListView pieces = (ListView) activity.findViewById(R.id.lv_taodapei_details_list);
		TaodapeiDanpinInfo second = outfit.taodapeiDanpinInfos.get(1);
		assertEquals(second.Title, ((TextView) pieces.getChildAt(1).findViewById(R.id.tv_taodapei_details_item_title)).getText().toString());
		assertEquals(second.Price, ((TextView) pieces.getChildAt(1).findViewById(R.id.tv_taodapei_details_item_price)).getText().toString());

		activity.findViewById(R.id.tv_taodapei_details_like).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		List<TaodapeiInfo> liked = AppDataBaseHelper.getInstance(activity).getTaodapei();
		assertEquals(1, liked.size());
		assertEquals(outfit.ItemID, liked.get(0).ItemID);
		assertEquals(outfit.Title, liked.get(0).Title);
		// The liked outfit is stored together with its four pieces, and their links survive the
		// round trip.
		assertEquals(4, liked.get(0).taodapeiDanpinInfos.size());
		assertEquals(second.Link, liked.get(0).taodapeiDanpinInfos.get(1).Link);

		// Sharing needs the picture on disk, so the test waits until it has been written.
		TestSupport.waitUntil(() -> picture(outfit).exists());
		activity.findViewById(R.id.tv_taodapei_details_share).performClick();
		PopupWindow popup = ReflectionHelpers.getField(activity, "mPopupWindow");
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_share_wechat).performClick();
		TestSupport.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful share also dismisses the popup.
		assertFalse(popup.isShowing());

		pieces.performItemClick(pieces.getChildAt(1), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(outfit.ItemID, next.getStringExtra("dapei_item_id"));
		// The piece intent carries the outfit id and the tapped row's position along with the full
		// piece list.
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals(second.ItemID, ((List<TaodapeiDanpinInfo>) next.getSerializableExtra("taodapeiDanpinInfos")).get(1).ItemID);

		// A tap on the spacer below the pieces opens nothing; one on a piece opens it.
		tap(pieces, pieces.getChildAt(4));
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(pieces, pieces.getChildAt(3));
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
	}

	private static void tap(ListView list, View row) {
		long now = SystemClock.uptimeMillis();
		// The touch lands at x 10 and at the vertical middle of the row, so the ListView finds the
		// row itself from the coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
		// Idling 300 ms lets the ListView's delayed tap handling run, and lets any click start an
		// activity before the test checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void opensFromASetidAloneAndLikesThatOutfitOnce() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaodapeiDetailsActivity.class);
		intent.putExtra("setid", "7503");
		TaodapeiDetailsActivity activity = Robolectric.buildActivity(TaodapeiDetailsActivity.class, intent).setup().get();
		ListView pieces = (ListView) activity.findViewById(R.id.lv_taodapei_details_list);
		// With only a set id, the adapter is set once the outfit has been fetched, so its presence
		// marks the load as done.
		TestSupport.waitUntil(() -> pieces.getAdapter() != null);
		TextView title = (TextView) activity.findViewById(R.id.tv_taodapei_details_title);
		assertTrue(title.getText().toString().startsWith("知性"));
		// The count is four pieces plus one extra row, the spacer tapped in the first test.
		assertEquals(4 + 1, pieces.getAdapter().getCount());

		activity.findViewById(R.id.tv_taodapei_details_like).performClick();
		// Two likes leave one stored outfit, unlike pieces, which are stored again each time.
		activity.findViewById(R.id.tv_taodapei_details_like).performClick();
		List<TaodapeiInfo> liked = AppDataBaseHelper.getInstance(activity).getTaodapei();
		assertEquals(1, liked.size());
		assertEquals("7503", liked.get(0).ItemID);
		assertEquals("0", liked.get(0).ItemType);
		assertEquals(title.getText().toString(), liked.get(0).Title);
		assertEquals(4, liked.get(0).taodapeiDanpinInfos.size());
	}

	@Test
	public void shareWithoutThePictureOnDiskSaysSoAndSharesNothing() throws Exception {
		TaodapeiDetailsActivity activity = Robolectric.buildActivity(TaodapeiDetailsActivity.class, fromList()).setup().get();
		TaodapeiInfo outfit = ReflectionHelpers.getField(activity, "taodapeiInfo");
		TestSupport.waitUntil(() -> picture(outfit).exists());
		// Deleting the file after it was written forces the missing-picture path; assertTrue makes
		// sure the delete happened.
		assertTrue(picture(outfit).delete());

		activity.findViewById(R.id.tv_taodapei_details_share).performClick();
		PopupWindow popup = ReflectionHelpers.getField(activity, "mPopupWindow");
		popup.getContentView().findViewById(R.id.tv_share_sina).performClick();
		// Idling lets the share attempt finish; its toast names the full path that was looked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片" + picture(outfit).getPath() + "不存在！", ShadowToast.getTextOfLatestToast());
	}
}
