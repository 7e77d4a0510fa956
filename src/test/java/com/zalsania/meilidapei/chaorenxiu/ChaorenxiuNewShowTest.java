/*
 * Drives the new-show publishing flow end to end under Robolectric: a signed-in user opens the
 * feed, taps publish, supplies a picture from the album or the camera, writes a description and
 * waits for the new card at the top of the feed. Each test runs against the BackendServer started
 * in setUp. tearDown drains background work before stopping the server, so no upload outlives it.
 * writePicture makes the image a picker or camera would return, MediaStoreScan answers the
 * media-store call the camera intent triggers, and publish turns the feed's popup button into a
 * built ChaorenxiuNewShowActivity.
 */
package com.zalsania.meilidapei.chaorenxiu;

import static com.zalsania.meilidapei.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChaorenxiuNewShowTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		FeedScreen.signIn("1", "小美");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	/** A picture as the camera or the gallery would leave it. */
	private static void writePicture(File file, Bitmap.CompressFormat format, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A solid fill is enough, because the tests check only that a drawable appears and the
		// aspect ratio reported with the upload.
		bitmap.eraseColor(Color.MAGENTA);
		// Parent directories are created first, since gallery/ under the cache dir and the
		// camera's output folder are not otherwise made.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The format argument sets the file type, which lets the album test supply a PNG and
			// still expect an uploaded .jpg.
			bitmap.compress(format, 90, out);
		}
	}

	/**
	 * The device's media store as far as the camera intent needs it: on Android 11+ starting
	 * IMAGE_CAPTURE has the framework scan a file:// EXTRA_OUTPUT (apps targeting below R); this
	 * answers the scan with the file itself.
	 */
	public static class MediaStoreScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Only call carries behaviour; the other operations return empty results.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The publish window's button, as tapped on the feed. */
	private static ChaorenxiuNewShowActivity publish(FeedScreen feed, int button) {
		// Order matters: the top-bar tap opens the popup, and the button is then looked up in the
		// latest popup window's content.
		feed.find(R.id.btn_top_bar_ok).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// getNextStartedActivity consumes the intent, so each publish call reads the one started
		// by its own tap.
		Intent intent = shadowOf(feed.main).getNextStartedActivity();
		assertEquals(ChaorenxiuNewShowActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs the activity through resume, and the tests read the picker request straight
		// afterwards, so it is already issued by then.
		return Robolectric.buildActivity(ChaorenxiuNewShowActivity.class, intent).setup().get();
	}

	@Test
	public void albumPictureIsSavedAsJpegAndPublishedIntoTheFeed() throws Exception {
		final FeedScreen feed = FeedScreen.open();
		// The location is delivered before the new-show screen opens; the card later shows the
		// city followed by the district with nothing in between.
		LocationClient.deliver(new BDLocation("上海市", "徐汇区"));
		final ChaorenxiuNewShowActivity newShow = publish(feed, R.id.btn_bottom_album);
		Intent pick = shadowOf(newShow).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/look.png");
		writePicture(picture, Bitmap.CompressFormat.PNG, 300, 400);
		shadowOf(newShow).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> ((ImageView) newShow.findViewById(R.id.iv_newshow_img)).getDrawable() != null);

		// Sending with an empty description is refused with a toast and leaves the screen open.
		newShow.findViewById(R.id.tv_top_bar_ok).performClick();
		assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
		assertFalse(newShow.isFinishing());
		((EditText) newShow.findViewById(R.id.et_newshow_content)).setText("  新的穿搭  ");
		newShow.findViewById(R.id.tv_top_bar_ok).performClick();
		assertEquals(View.VISIBLE, newShow.findViewById(R.id.pb_newshow_loading).getVisibility());
		waitUntil(newShow::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// The card is looked up by list position 0, not by column; its title lacks the spaces
		// typed around the description, so the text is trimmed before upload.
		waitUntil(() -> feed.card(0) != null && "新的穿搭".equals(FeedScreen.text(feed.card(0), R.id.tv_chaorenxiu_title)));
		assertEquals("小美", FeedScreen.text(feed.card(0), R.id.tv_chaorenxiu_item_nickname));
		assertEquals("上海市徐汇区", FeedScreen.text(feed.card(0), R.id.tv_chaorenxiu_address));
		// The reloaded feed is expected to hold eleven cards in total.
		assertEquals(11, feed.cards().size());
		ChaorenxiuInfo shown = (ChaorenxiuInfo) feed.tap(0).getSerializableExtra("chaorenxiuInfo");
		assertTrue(shown.PicUrl.endsWith(".jpg")); // uploaded as the JPEG it was saved as
		// the size of the picture as decoded for the screen, 3:4 like the file
		assertEquals(300.0 / 400, Double.parseDouble(shown.Width) / Double.parseDouble(shown.Height), 0.01);
	}

	@Test
	public void cameraPictureIsTakenFromItsOutputFileAndCancelCloses() throws Exception {
		// External storage is reported mounted, and MediaStoreScan is registered under the
		// media-store authority, before the activity fires the capture intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		FeedScreen feed = FeedScreen.open();
		final ChaorenxiuNewShowActivity newShow = publish(feed, R.id.btn_bottom_photograph);
		Intent capture = shadowOf(newShow).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePicture(output, Bitmap.CompressFormat.JPEG, 200, 120);
		// The result carries no data intent, so the activity can find the picture only through the
		// output file it chose.
		shadowOf(newShow).receiveResult(capture, Activity.RESULT_OK, null);
		waitUntil(() -> ((ImageView) newShow.findViewById(R.id.iv_newshow_img)).getDrawable() != null);
		((EditText) newShow.findViewById(R.id.et_newshow_content)).setText("拍的");
		newShow.findViewById(R.id.tv_top_bar_ok).performClick();
		waitUntil(newShow::isFinishing);
		waitUntil(() -> feed.card(0) != null && "拍的".equals(FeedScreen.text(feed.card(0), R.id.tv_chaorenxiu_title)));
		ChaorenxiuInfo shown = (ChaorenxiuInfo) feed.tap(0).getSerializableExtra("chaorenxiuInfo");
		// 200/120 is about 1.667; the 0.01 tolerance allows for rounding in the stored width and
		// height strings.
		assertEquals(200.0 / 120, Double.parseDouble(shown.Width) / Double.parseDouble(shown.Height), 0.01);

		// A second publish from the same feed: cancelling the album picker finishes the new-show
		// screen.
		ChaorenxiuNewShowActivity cancelled = publish(feed, R.id.btn_bottom_album);
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}
}
