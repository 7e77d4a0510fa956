/*
 * Robolectric cases for the show details screen, opened from feed cards with the intent the feed
 * produces. They cover comment loading, replying by tapping a nickname, and long-press deletion
 * limited to one's own comments. They also check that the delete button appears only on one's own
 * shows, and cover login before commenting, like toggling against the local collection, deleting
 * own shows from the list and from the details, sharing and the comment box layout. Each case gets
 * a fresh server on its own port and a fresh database, and starts signed in as user "1". tearDown
 * drains background work before stopping the server, so no late answer reaches the next case.
 */
package com.zalsania.meilidapei.chaorenxiu;

import static com.zalsania.meilidapei.TestSupport.waitUntil;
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
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChaorenxiuDetailsTest {

	private BackendServer server;

	@Before
	public void setUp() {
		// The server must start first, because startServer rewrites base_url before any request is
		// built; the database singleton is then dropped so this case opens its own.
		server = TestSupport.startServer();
		TestSupport.freshDatabase();
		FeedScreen.signIn("1", "小美");
	}

	@After
	public void tearDown() throws Exception {
		// Background work is drained while the server can still answer it; stopping the server
		// first would turn pending requests into failures that run on the next case's looper.
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	private static ChaorenxiuDetailsActivity details(Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible before
		// returning it.
		return Robolectric.buildActivity(ChaorenxiuDetailsActivity.class, intent).setup().get();
	}

	private static ListView comments(ChaorenxiuDetailsActivity d) {
		return (ListView) d.findViewById(R.id.lv_chaorenxiu_details_list);
	}

	private static String row(ChaorenxiuDetailsActivity d, int i, int id) {
		ListView list = comments(d);
		// A row built fresh from the adapter, with no recycled view, reflects the adapter's data
		// even for a row the ListView has not laid out.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static EditText input(ChaorenxiuDetailsActivity d) {
		return (EditText) d.findViewById(R.id.ed_chaorenxiu_details_content);
	}

	private static void send(ChaorenxiuDetailsActivity d, String text) {
		input(d).performClick();
		// append keeps any text already in the box, such as the reply prefix a nickname tap puts
		// there.
		input(d).append(text);
		d.findViewById(R.id.btn_chaorenxiu_details_send).performClick();
	}

	/** Holds a finger on the comment row past the long-press delay, then lifts it. */
	private static void longPress(ChaorenxiuDetailsActivity d, int position) {
		ListView list = comments(d);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts only on-screen rows, so the adapter position is shifted by the first
		// visible one: position 1 with row 0 at the top is child 1. The 100 ms idle before this
		// lets pending layout run first.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper by the tap timeout, plus the long-press timeout, plus 100 ms lets
		// the list's long-press check fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The UP event reuses the DOWN time, so the two events form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitToast(String text) throws Exception {
		// Only the newest toast is compared, so the wait ends once a toast with this text is the
		// latest one shown.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showTapOpensPictureTextAndCommentsAndAReplyIsPosted() throws Exception {
		FeedScreen feed = FeedScreen.open();
		String text = FeedScreen.text(feed.card(1), R.id.tv_chaorenxiu_title);
		final ChaorenxiuDetailsActivity d = details(feed.tap(1));
		assertEquals("小美", ((TextView) d.findViewById(R.id.tv_top_bar_title)).getText().toString());
		assertEquals(text, ((TextView) d.findViewById(R.id.tv_chaorenxiu_details_title)).getText().toString());
		// Comments come from the server after the screen opens, and the list stays hidden until
		// then.
		waitUntil(() -> comments(d).getVisibility() == View.VISIBLE);
		assertEquals(1, comments(d).getAdapter().getCount());
		assertEquals("莉莉", row(d, 0, R.id.tv_chaorenxiu_comment_item_nickname));

		View nickname = comments(d).getAdapter().getView(0, null, comments(d)).findViewById(R.id.tv_chaorenxiu_comment_item_nickname);
		// A tap on the nickname in a freshly built row reaches the screen, so the adapter sets
		// that click in getView. The tap fills the box with a reply prefix and shows the function
		// bar.
		nickname.performClick();
		assertEquals("回复莉莉:", input(d).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_chaorenxiu_details_function).getVisibility());
		input(d).append("谢谢");
		d.findViewById(R.id.btn_chaorenxiu_details_send).performClick();
		waitToast("评论成功!");
		// The new comment is appended after the loaded one, so it sits at index 1 with the
		// signed-in user's name and the reply target.
		assertEquals(2, comments(d).getAdapter().getCount());
		assertEquals("小美", row(d, 1, R.id.tv_chaorenxiu_comment_item_nickname));
		assertEquals("回复莉莉:", row(d, 1, R.id.tv_chaorenxiu_comment_item_reply_user));
		assertEquals("谢谢", row(d, 1, R.id.tv_chaorenxiu_comment_item_title));
		assertEquals("", input(d).getText().toString());

		// the server has it: a fresh open lists both
		final ChaorenxiuDetailsActivity again = details(feed.tap(1));
		// A fresh details screen loads its comments from the server again; its adapter can be null
		// until that answer runs, hence the null check.
		waitUntil(() -> comments(again).getAdapter() != null && comments(again).getAdapter().getCount() == 2);
	}

	@Test
	public void firstCommentOnAShowWithoutCommentsAppears() throws Exception {
		final ChaorenxiuDetailsActivity d = details(FeedScreen.open().tap(0));
		// Runs the pending looper work from opening, including the load of a show with no
		// comments, before the first comment is sent.
		shadowOf(Looper.getMainLooper()).idle();
		send(d, "第一条");
		waitToast("评论成功!");
		assertEquals(View.VISIBLE, comments(d).getVisibility());
		assertEquals(1, comments(d).getAdapter().getCount());
		assertEquals("第一条", row(d, 0, R.id.tv_chaorenxiu_comment_item_title));
	}

	@Test
	public void longPressDeletesOnlyOnesOwnComment() throws Exception {
		final ChaorenxiuDetailsActivity d = details(FeedScreen.open().tap(1));
		waitUntil(() -> comments(d).getAdapter() != null);
		// Row 0 is another user's comment.
		longPress(d, 0);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		assertEquals("", input(d).getText().toString()); // the lifted finger is no tap: no reply box
		assertEquals(View.GONE, d.findViewById(R.id.rl_chaorenxiu_details_function).getVisibility());
		// The popup's delete refuses another user's comment with a toast and leaves the list
		// untouched.
		window.getContentView().findViewById(R.id.btn_bottom_delcomment).performClick();
		assertEquals("你不能删除别人的评论", ShadowToast.getTextOfLatestToast());
		assertEquals(1, comments(d).getAdapter().getCount());

		send(d, "我的评论");
		waitToast("评论成功!");
		// Own comment is row 1. The popup object from the first long press is clicked again, so
		// the screen must reuse one PopupWindow instance.
		longPress(d, 1);
		window.getContentView().findViewById(R.id.btn_bottom_delcomment).performClick();
		waitToast("删除评论成功");
		assertEquals(1, comments(d).getAdapter().getCount());
		assertEquals("莉莉", row(d, 0, R.id.tv_chaorenxiu_comment_item_nickname));
	}

	@Test
	public void deleteButtonOnlyOnOwnShowsAlsoAfterSendingAComment() throws Exception {
		FeedScreen feed = FeedScreen.open();
		// Card 0 in the newest tab is a show posted by another user.
		ChaorenxiuDetailsActivity other = details(feed.tap(0));
		View del = other.findViewById(R.id.tv_chaorenxiu_details_del);
		assertEquals(View.GONE, del.getVisibility());
		send(other, "好看");
		assertEquals(View.GONE, del.getVisibility());
		input(other).append("再来");
		// The keyboard send action is a second way of posting, and like the send button it must
		// not reveal the delete button.
		input(other).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		assertEquals(View.GONE, del.getVisibility());

		feed.find(R.id.rb_chaorenxiu_myshow).performClick();
		// The my-shows tab holds the five seeded shows of user "1", so card 0 there is the user's
		// own.
		waitUntil(() -> feed.cards().size() == 5);
		ChaorenxiuDetailsActivity own = details(feed.tap(0));
		del = own.findViewById(R.id.tv_chaorenxiu_details_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		send(own, "自己的");
		assertEquals(View.VISIBLE, del.getVisibility());
	}

	@Test
	public void commentWithoutLoginReturnsToTheDetailsAfterLogin() throws Exception {
		// Clears the session set in setUp, so commenting has to go through login.
		FeedScreen.signIn(null, null);
		ChaorenxiuDetailsActivity d = details(FeedScreen.open().tap(0));
		send(d, "想评论");
		Intent login = shadowOf(d).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.et_login_account)).setText("xiaomei@example.com");
		((EditText) l.findViewById(R.id.et_login_password)).setText("123456");
		l.findViewById(R.id.btn_login).performClick();
		// Login finishes without starting another activity, so control returns to the waiting
		// details screen, which keeps the typed text.
		waitUntil(l::isFinishing);
		assertNull(shadowOf(l).getNextStartedActivity());
		assertEquals("想评论", input(d).getText().toString());
		assertEquals("1", SharedPrefHelper.getInstance().getUserid());
	}

	@Test
	public void likeAndUnlikeKeepTheCollectionAndRemoveOnlyOnce() throws Exception {
		// This is the same helper the screens use, so rows added here appear in the collection
		// tab.
		AppDataBaseHelper db = AppDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		FeedScreen feed = FeedScreen.open();
		// tap yields the intent a card would start, so shows 0 and 2 are read without opening
		// their screens.
		ChaorenxiuInfo first = (ChaorenxiuInfo) feed.tap(0).getSerializableExtra("chaorenxiuInfo");
		ChaorenxiuInfo third = (ChaorenxiuInfo) feed.tap(2).getSerializableExtra("chaorenxiuInfo");
		ChaorenxiuDetailsActivity d = details(feed.tap(1));
		ChaorenxiuInfo second = (ChaorenxiuInfo) d.getIntent().getSerializableExtra("chaorenxiuInfo");
		// Each like click flips the stored state: the first click saves the show and the second
		// removes it, each with its own toast.
		d.findViewById(R.id.tv_chaorenxiu_details_like).performClick();
		assertEquals("添加喜欢", ShadowToast.getTextOfLatestToast());
		assertTrue(db.isChaorenxiuSave(second.TrendShowID));
		d.findViewById(R.id.tv_chaorenxiu_details_like).performClick();
		assertEquals("取消喜欢", ShadowToast.getTextOfLatestToast());
		assertFalse(db.isChaorenxiuSave(second.TrendShowID));

		db.addChaorenxiu(first);
		db.addChaorenxiu(second);
		db.addChaorenxiu(third);
		feed.find(R.id.rb_chaorenxiu_collection).performClick();
		// The collection lists shows in the order they were added.
		assertEquals(Arrays.asList(first.Description, second.Description, third.Description), feed.titles());
		// a collected show is titled with its poster's name, as on the card
		assertEquals("莉莉", ((TextView) details(feed.tap(0)).findViewById(R.id.tv_top_bar_title)).getText().toString());
		d = details(feed.tap(1));
		View like = d.findViewById(R.id.tv_chaorenxiu_details_like);
		// Unliking on a screen opened from the collection removes that card from the feed once the
		// looper has run.
		like.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(first.Description, third.Description), feed.titles());
		// Liking and unliking again must leave the feed alone: the other two shows stay rather
		// than a second card being lost, and the show ends unsaved.
		like.performClick();
		like.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(first.Description, third.Description), feed.titles());
		assertFalse(db.isChaorenxiuSave(second.TrendShowID));
	}

	@Test
	public void ownShowIsDeletedFromTheMyShowsTabAndFromItsDetails() throws Exception {
		final FeedScreen feed = FeedScreen.open();
		feed.find(R.id.rb_chaorenxiu_myshow).performClick();
		waitUntil(() -> feed.cards().size() == 5);
		// Post times tell the shows apart and stand for them in the asserts.
		List<String> shows = feed.times();
		feed.card(0).findViewById(R.id.btn_chaorenxiu_item_del).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.btn_bottom_del).performClick();
		waitToast("删除成功");
		// With the first show removed, the rest shift up, leaving shows 1 to 4.
		assertEquals(shows.subList(1, 5), feed.times());

		// Card 1 is now the original show 2. Deleting it from its details finishes that screen and
		// leaves shows 1, 3 and 4.
		ChaorenxiuDetailsActivity d = details(feed.tap(1));
		d.findViewById(R.id.tv_chaorenxiu_details_del).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bottom_del).performClick();
		waitUntil(d::isFinishing);
		waitUntil(() -> feed.cards().size() == 3);
		List<String> left = Arrays.asList(shows.get(1), shows.get(3), shows.get(4));
		assertEquals(left, feed.times());

		// Switching to newest and back reloads from the server, showing that both deletions were
		// made there.
		feed.find(R.id.rb_chaorenxiu_newshow).performClick();
		waitUntil(() -> feed.cards().size() == 11);
		feed.find(R.id.rb_chaorenxiu_myshow).performClick();
		waitUntil(() -> feed.cards().size() == 3);
		assertEquals(left, feed.times());
	}

	@Test
	public void shareSavesThePictureAndSharesIt() throws Exception {
		final ChaorenxiuDetailsActivity d = details(FeedScreen.open().tap(0));
		d.findViewById(R.id.tv_chaorenxiu_details_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ChaorenxiuInfo info = (ChaorenxiuInfo) d.getIntent().getSerializableExtra("chaorenxiuInfo");
		final java.io.File pic = new java.io.File(com.zalsania.meilidapei.framework.old.PathCommonDefines.PHOTOCACHE_FOLDER,
				com.zalsania.meilidapei.framework.old.HelperUtils.getInstance().convertUrlToFileName(info.PicUrl));
		// The share channel is tapped only after the show's picture is saved in the photo cache,
		// under the name convertUrlToFileName derives from its url.
		waitUntil(pic::exists);
		popup.getContentView().findViewById(R.id.tv_share_sina).performClick();
		// The popup closes as soon as a channel is tapped; the success toast may come later.
		assertFalse(popup.isShowing());
		waitToast("分享成功");
	}

	@Test
	public void commentBoxIsAsHighAsTheLikeButton() throws Exception {
		ChaorenxiuDetailsActivity d = details(FeedScreen.open().tap(0));
		shadowOf(Looper.getMainLooper()).idle();
		View like = d.findViewById(R.id.tv_chaorenxiu_details_like);
		// The positive height is checked first, so the equality cannot pass with both views unlaid
		// out at zero.
		assertTrue(like.getHeight() > 0);
		assertEquals(like.getHeight(), input(d).getHeight());
	}
}
