/*
 * Wraps a MainActivity opened on the feed and reads its cards for the tests. Cards sit in columns
 * under one LinearLayout, so cards() flattens them column by column. card(i) instead finds a card
 * by the list-position tag on its image, whatever its column. titles and times walk positions from
 * 0 until one has no card, and tap reports the intent a card's picture starts.
 */
package com.zalsania.meilidapei.chaorenxiu;

import static com.zalsania.meilidapei.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;


/** The 潮人秀 feed as the menu opens it, and what the tests read off its cards. */
final class FeedScreen {

	final MainActivity main;

	private FeedScreen(MainActivity main) {
		this.main = main;
	}

	/** Signs the stored user in (id and name as Login stores them) or out (null). */
	static void signIn(String userid, String name) {
		SharedPrefHelper sp = SharedPrefHelper.getInstance();
		// isShow true is the state MainActivity leaves behind once its first-start prompt has been
		// handled, as ConstellationViewTest checks.
		sp.setIsShow(true);
		sp.setUserid(userid);
		sp.setUserName(name);
	}

	/** MainActivity, menu entry 潮人秀, first page loaded. */
	static FeedScreen open() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_chaorenxiu).performClick();
		final FeedScreen feed = new FeedScreen(main);
		// The first page loads in the background, so open returns only once at least one card has
		// been laid out.
		waitUntil(() -> feed.cards().size() > 0);
		return feed;
	}

	View find(int id) {
		return main.findViewById(id);
	}

	/** The cards in placement order (column by column). */
	List<View> cards() {
		List<View> out = new ArrayList<>();
		LinearLayout columns = (LinearLayout) main.findViewById(R.id.ll_chaorenxiu);
		// The container is absent before the feed is shown, which yields an empty list rather than
		// an exception.
		if (columns == null) return out;
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) out.add(column.getChildAt(i));
		}
		return out;
	}

	/** The card laid out for list position i. */
	View card(int i) {
		for (View card : cards()) {
			// Integer.valueOf(i).equals compares by value, so a missing or non-Integer tag simply
			// does not match.
			if (Integer.valueOf(i).equals(card.findViewById(R.id.iv_chaorenxiu_item_img).getTag())) return card;
		}
		return null;
	}

	static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	List<String> titles() {
		List<String> out = new ArrayList<>();
		// Stops at the first position without a card, so a gap hides every later card.
		for (int i = 0; card(i) != null; i++) out.add(text(card(i), R.id.tv_chaorenxiu_title));
		return out;
	}

	/** The cards' times, in list order (each seeded show has its own). */
	List<String> times() {
		List<String> out = new ArrayList<>();
		for (int i = 0; card(i) != null; i++) out.add(text(card(i), R.id.tv_chaorenxiu_item_time));
		return out;
	}

	/** Taps card i's picture; returns the intent it started. */
	Intent tap(int i) {
		card(i).findViewById(R.id.iv_chaorenxiu_item_img).performClick();
		// Null if the tap started no activity.
		return shadowOf(main).getNextStartedActivity();
	}
}
