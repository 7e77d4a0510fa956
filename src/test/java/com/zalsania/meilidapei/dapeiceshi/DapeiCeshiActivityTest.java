/*
 * Covers the style-test result screen, which loads the result for the rid stored in preferences.
 * With rid "4" the loading view goes away and every result text and both images are filled. With
 * rid "99" the loading view also ends, but the result layout stays hidden. Either way the action
 * button leads to QuestionActivtity, and the parser is checked directly for empty and minimal
 * input.
 */
package com.zalsania.meilidapei.dapeiceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.dapeiceshi.parser.DapeiCeshiParser;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DapeiCeshiActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	private static String text(DapeiCeshiActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void testShowsStoredResultAndOffersTestAgain() throws Exception {
		SharedPrefHelper.getInstance().setRid("4");
		DapeiCeshiActivity page = Robolectric.buildActivity(DapeiCeshiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DapeiCeshiActivity.class)).setup().get();
		// The result arrives asynchronously, so the test waits for the result layout rather than
		// asserting right after setup.
		TestSupport.waitUntil(() -> page.findViewById(R.id.ll_dapeiceshi).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.v_dapeiceshi).getVisibility());
		assertEquals("端庄优雅型", text(page, R.id.tv_dapeiceshi_type));
		assertEquals("你举止从容，偏爱质感好、剪裁简洁的单品。", text(page, R.id.tv_dapeiceshi_text));
		assertEquals("风格特点", text(page, R.id.tv_dapeiceshi_featurename));
		assertEquals("穿衣建议", text(page, R.id.tv_dapeiceshi_dressedname));
		assertEquals("及膝连衣裙、真丝衬衫与细高跟是你的经典组合。", text(page, R.id.tv_dapeiceshi_dressed));
		assertEquals("一条细链项链或一对珍珠耳环恰到好处。", text(page, R.id.tv_dapeiceshi_ornaments));
		assertEquals("名媛淑女", text(page, R.id.tv_dapeiceshi_personagename));
		assertEquals("一举一动都透着从容与得体。", text(page, R.id.tv_dapeiceshi_personage));
		// Images load separately from the texts, hence a second wait until both drawables are set.
		TestSupport.waitUntil(() -> ((ImageView) page.findViewById(R.id.iv_dapeiceshi_dressedimg)).getDrawable() != null
				&& ((ImageView) page.findViewById(R.id.iv_dapeiceshi_personageimg)).getDrawable() != null);

		page.findViewById(R.id.btn_dapeiceshi_action).performClick();
		assertEquals(QuestionActivtity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The top bar's back area finishes the screen.
		page.findViewById(R.id.rl_top_bar_fenlei).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void testNoResultEndsTheLoadingAndOffersTheTest() throws Exception {
		SharedPrefHelper.getInstance().setRid("99");
		DapeiCeshiActivity page = Robolectric.buildActivity(DapeiCeshiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DapeiCeshiActivity.class)).setup().get();
		// Waits on the loading view, because with no result it is the only view that changes.
		TestSupport.waitUntil(() -> page.findViewById(R.id.v_dapeiceshi).getVisibility() == View.GONE);
		assertEquals(View.GONE, page.findViewById(R.id.ll_dapeiceshi).getVisibility());
		page.findViewById(R.id.btn_dapeiceshi_action).performClick();
		assertEquals(QuestionActivtity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// An empty answer parses to null, while a body with only dataType 1 and a title still
		// yields an info object carrying that title.
		assertNull(new DapeiCeshiParser().parse(""));
		assertEquals("端庄优雅型", new DapeiCeshiParser().parse("{\"dataType\":1,\"title\":\"端庄优雅型\"}").dapeiCeshiInfo.mTitle);
	}
}
