/*
 * Robolectric cases for the show feed hosted in MainActivity and driven through FeedScreen. They
 * cover the first page in two columns with a banner, loading the next page at the bottom, and the
 * login gate on my shows, collection and publish. They also cover paging after a delete, the
 * collection after a failed first load, column choice by picture height, a single broadcast
 * receiver after reopening, and parsers given empty or code-less bodies. Cases start signed out
 * against a fresh server and database. When a case needs more than the seed, it publishes shows
 * through the app's own request path.
 */
package com.zalsania.meilidapei.chaorenxiu;

import static com.zalsania.meilidapei.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;
import com.zalsania.meilidapei.chaorenxiu.parser.ChaorenxiuParser;
import com.zalsania.meilidapei.chaorenxiu.parser.CommentParser;
import com.zalsania.meilidapei.chaorenxiu.parser.DelChaorenxiuParser;
import com.zalsania.meilidapei.chaorenxiu.parser.DelCommentParser;
import com.zalsania.meilidapei.chaorenxiu.parser.PutCommentParser;
import com.zalsania.meilidapei.chaorenxiu.parser.PutShowParser;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;
import com.zalsania.meilidapei.framework.widget.ScrollViewX;
import com.zalsania.meilidapei.login.LoginActivity;
import com.zalsania.meilidapei.main.MainActivity;
import org.robolectric.Robolectric;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChaorenxiuFeedTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.freshDatabase();
		// Cases start signed out, and those that need a user sign in themselves.
		FeedScreen.signIn(null, null);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	/** Scrolls the feed to its end, once its banner and pictures are in, and lets the scroll stop. */
	private static void scrollToBottom(FeedScreen feed) throws Exception {
		ScrollViewX scroll = (ScrollViewX) feed.find(R.id.wfsv_chaorenxiu);
		// Draining background work first lets the pictures and banner settle their heights, so the
		// scroll target below is the content's final height.
		TestSupport.finishBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling to the full height of the content child reaches the end whatever the viewport
		// size.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void feedShowsBannerTwoColumnsAndTheNextShowsAtTheBottom() throws Exception {
		final FeedScreen feed = FeedScreen.open();
		// The first page holds 11 shows.
		waitUntil(() -> feed.cards().size() == 11);
		ViewGroup columns = (ViewGroup) feed.find(R.id.ll_chaorenxiu);
		assertEquals(2, columns.getChildCount());
		assertTrue(((ViewGroup) columns.getChildAt(1)).getChildCount() > 0);
		// newest first: seeded show 14 (莉莉), then 13 (小美)
		assertEquals("莉莉", FeedScreen.text(feed.card(0), R.id.tv_chaorenxiu_item_nickname));
		assertEquals("小美", FeedScreen.text(feed.card(1), R.id.tv_chaorenxiu_item_nickname));
		assertEquals("1", FeedScreen.text(feed.card(1), R.id.tv_chaorenxiu_item_comment));
		waitUntil(() -> feed.find(R.id.rl_chaorenxiu_banner).getVisibility() == View.VISIBLE);

		scrollToBottom(feed);
		// The seed has 14 shows, so reaching the bottom loads the last 3.
		waitUntil(() -> feed.cards().size() == 14);
		assertEquals("今天的通勤搭配，简单又舒服", FeedScreen.text(feed.card(13), R.id.tv_chaorenxiu_title));
		scrollToBottom(feed);
		// A further scroll finds no more shows: only the toast comes, and the count stays at 14.
		waitUntil(() -> "已经没有鸟!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, feed.cards().size());
	}

	@Test
	public void myShowsCollectionAndPublishAskForLoginThenShowTheUsersOwn() throws Exception {
		FeedScreen feed = FeedScreen.open();
		for (int id : new int[] {R.id.rb_chaorenxiu_myshow, R.id.rb_chaorenxiu_collection, R.id.btn_top_bar_ok}) {
			feed.find(id).performClick();
			// Each gated control starts LoginActivity, and the intent carries no extras.
			Intent next = shadowOf(feed.main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertNull(next.getExtras());
		}

		FeedScreen.signIn("1", "小美");
		// The feed is opened again after signing in, so it reads the new session.
		feed = FeedScreen.open();
		feed.find(R.id.rb_chaorenxiu_myshow).performClick();
		final FeedScreen mine = feed;
		waitUntil(() -> mine.cards().size() == 5);
		for (View card : feed.cards()) {
			assertEquals("小美", FeedScreen.text(card, R.id.tv_chaorenxiu_item_nickname));
			// Every card among one's own shows carries a visible delete button.
			assertEquals(View.VISIBLE, card.findViewById(R.id.btn_chaorenxiu_item_del).getVisibility());
		}

		ChaorenxiuInfo liked = (ChaorenxiuInfo) feed.tap(0).getSerializableExtra("chaorenxiuInfo");
		AppDataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).addChaorenxiu(liked);
		feed.find(R.id.rb_chaorenxiu_collection).performClick();
		assertEquals(Arrays.asList(liked.Description), feed.titles());
		// The collected card hides delete even though this show is the user's own.
		assertEquals(View.GONE, feed.card(0).findViewById(R.id.btn_chaorenxiu_item_del).getVisibility());

		feed.find(R.id.btn_top_bar_ok).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void afterADeleteFromMyShowsTheNextPageRepeatsAndSkipsNoShow() throws Exception {
		FeedScreen.signIn("1", "小美");
		final FeedScreen feed = FeedScreen.open();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show.png");
		// Writes a one-byte file that every publish request uploads as "img".
		Files.write(picture.toPath(), new byte[] {1});
		AtomicInteger published = new AtomicInteger();
		for (int k = 1; k <= 19; k++) { // 5 seeded + 19 = 24 shows, three pages
			Request request = RequestMaker.getInstance().getPutshowRequest("我的第" + k + "套日常穿搭", "1", "480", "640", "北京");
			request.setFileMap(Collections.singletonMap("img", picture.getPath()));
			// All 19 requests run at once; the callback only counts answers, and the wait below
			// ends when all 19 have come.
			feed.main.getHttpNetWorkDate(request, result -> published.incrementAndGet());
		}
		waitUntil(() -> published.get() == 19);
		feed.find(R.id.rb_chaorenxiu_myshow).performClick();
		waitUntil(() -> feed.cards().size() == 11);
		scrollToBottom(feed);
		// Two pages of 11 are shown out of 24.
		waitUntil(() -> feed.cards().size() == 22);
		String deleted = FeedScreen.text(feed.card(0), R.id.tv_chaorenxiu_title);
		feed.card(0).findViewById(R.id.btn_chaorenxiu_item_del).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bottom_del).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		scrollToBottom(feed);
		// After the delete, 21 cards remain and the server holds 23 shows, so the next page must
		// add exactly the two not yet shown. Waiting for at least 23 and then asserting 23 catches
		// extra cards, and the distinct title-plus-time keys catch a repeated one.
		waitUntil(() -> feed.cards().size() >= 23);
		Set<String> shows = new HashSet<>(); // seeded shows share titles, published ones their second
		for (View card : feed.cards()) shows.add(FeedScreen.text(card, R.id.tv_chaorenxiu_title) + FeedScreen.text(card, R.id.tv_chaorenxiu_item_time));
		assertEquals(23, feed.cards().size());
		assertEquals(23, shows.size());
		assertFalse(feed.titles().contains(deleted));
	}

	@Test
	public void collectionOpensWhenTheFirstFeedLoadFailed() throws Exception {
		// Stopping the server before the feed opens makes its first load fail.
		server.stop();
		FeedScreen.signIn("1", "小美");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_chaorenxiu).performClick();
		// The loading spinner going away marks the failed load as finished.
		waitUntil(() -> main.findViewById(R.id.pb_chaorenxiu_loading).getVisibility() == View.GONE);
		ChaorenxiuInfo liked = new ChaorenxiuInfo();
		liked.TrendShowID = "3";
		liked.Description = "存着的";
		liked.Width = "480";
		liked.Height = "640";
		AppDataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).addChaorenxiu(liked);
		main.findViewById(R.id.rb_chaorenxiu_collection).performClick();
		// The collection still lays out its single show, in the first column.
		assertEquals(1, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_chaorenxiu)).getChildAt(0)).getChildCount());
	}

	@Test
	public void aShowGoesUnderTheShorterColumn() throws Exception {
		FeedScreen.signIn("1", "小美");
		final FeedScreen feed = FeedScreen.open();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show.png");
		Files.write(picture.toPath(), new byte[] {1});
		AtomicInteger published = new AtomicInteger();
		for (String height : new String[] {"640", "640", "1920"}) { // one at a time, so the tall one is newest
			Request request = RequestMaker.getInstance().getPutshowRequest("高" + height, "1", "480", height, "北京");
			request.setFileMap(Collections.singletonMap("img", picture.getPath()));
			int before = published.get();
			// Each publish waits for its own answer before the next starts.
			feed.main.getHttpNetWorkDate(request, result -> published.incrementAndGet());
			waitUntil(() -> published.get() == before + 1);
		}
		feed.find(R.id.rb_chaorenxiu_myshow).performClick();
		// Five seeded shows plus the three new ones.
		waitUntil(() -> feed.cards().size() == 8);
		// Newest comes first: the 1920-high show fills column 0 and the first 640 goes to column
		// 1. The second 640 then also goes to column 1, because one short picture there is lower
		// than the tall one.
		ViewGroup columns = (ViewGroup) feed.find(R.id.ll_chaorenxiu);
		assertSame(columns.getChildAt(0), feed.card(0).getParent()); // the tall show
		assertSame(columns.getChildAt(1), feed.card(1).getParent());
		assertSame(columns.getChildAt(1), feed.card(2).getParent()); // under the short one, not the tall
	}

	@Test
	public void aFeedOpenedAgainLeavesOneReceiverForItsBroadcasts() throws Exception {
		FeedScreen feed = FeedScreen.open();
		// Tapping the feed's menu entry again while the feed is open reopens it, and exactly one
		// receiver must remain for the action.
		feed.find(R.id.iv_leftview_chaorenxiu).performClick();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.zalsania.ChaorenxiuReceiver")).size());
	}

	@Test
	public void parsersAnswerNullToAnEmptyBodyOrAReplyWithoutCode() {
		for (BaseParser<?> parser : Arrays.asList(new ChaorenxiuParser(), new CommentParser(), new DelChaorenxiuParser(),
				new DelCommentParser(), new PutCommentParser(), new PutShowParser())) {
			// Every parser answers null to an empty body.
			assertNull(parser.parse(""));
		}
		for (BaseParser<?> parser : Arrays.asList(new ChaorenxiuParser(), new DelCommentParser(), new PutCommentParser(), new PutShowParser())) {
			// These four also answer null to a reply that has a message but no code.
			assertNull(parser.parse("{\"msg\":\"请先登录\"}"));
		}
	}
}
