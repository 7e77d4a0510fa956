package com.zalsania.meilidapei.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.framework.widget.MiddleWindow;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.TaobaobeiProductActivity;
import com.zalsania.meilidapei.taodapei.TaodapeiDetailsActivity;

import backend.BackendServer;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ConstellationViewTest {

	private BackendServer server;
	private SharedPrefHelper sp;
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		sp = SharedPrefHelper.getInstance();
		sp.setConstellation(null);
		sp.setIsShare(false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ConstellationView shown() {
		return (ConstellationView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	private static WebView web(ConstellationView view) {
		return (WebView) view.findViewById(R.id.wv_constellation);
	}

	/** The page's own report of its text, as its prompt('handler', …) call gives it. */
	private static void pageSays(WebView web, String html) throws Exception {
		Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
		Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType}, (p, m, a) -> null);
		JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, receiver));
		shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "handler", html, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void testFirstStartOffersSignPickedSignLoadsPageThatSharesAndLinks() throws Exception {
		sp.setIsShow(false);
		main = Robolectric.setupActivity(MainActivity.class);
		AlertDialog offer = null;
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "提示".equals(shadowOf((AlertDialog) d).getTitle().toString())) offer = (AlertDialog) d;
		}
		assertTrue(sp.getIsShow());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ConstellationView view = shown();
		MiddleWindow picker = ReflectionHelpers.getField(view, "middleWindow");
		assertTrue(picker.getPoP().isShowing());
		GridView signs = (GridView) picker.getView().findViewById(R.id.gv_constellation_dialog);
		signs.performItemClick(signs.getAdapter().getView(2, null, signs), 2, 2);
		assertFalse(picker.getPoP().isShowing());
		assertEquals("5", sp.getConstellation());
		assertEquals("http://api.lumastyle.example/astrology.aspx?t=5", web(view).getUrl());

		pageSays(web(view), "<h2>白羊座</h2><p>爱情运势：★★★</p>");
		View share = view.findViewById(R.id.tv_constellation_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		TestSupport.waitUntil(() -> ReflectionHelpers.getField(view, "picPath") != null);
		share.performClick();
		PopupWindow window = ReflectionHelpers.getField(view, "mPopupWindow");
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.tv_share_pengyouquan).performClick();
		assertFalse(window.isShowing());
		TestSupport.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sp.getIsShare());
		assertEquals("http://api.lumastyle.example/astrology.aspx?t=5&s=1", web(view).getUrl());

		WebViewClient client = shadowOf(web(view)).getWebViewClient();
		client.onPageStarted(web(view), "http://item//coat/4001", null);
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(TaobaobeiProductActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("2", item.getStringExtra("itemtype"));
		assertEquals("4001", item.getStringExtra("itemid"));
		client.onPageStarted(web(view), "http://set//4501", null);
		Intent set = shadowOf(main).getNextStartedActivity();
		assertEquals(TaodapeiDetailsActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("4501", set.getStringExtra("setid"));
	}

	@Test
	public void testStoredSignLoadsAtOnceAndOrnamentLinkOpensItsItem() throws Exception {
		sp.setIsShow(true);
		sp.setConstellation("12");
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_about).performClick();
		ConstellationView view = shown();
		MiddleWindow picker = ReflectionHelpers.getField(view, "middleWindow");
		assertFalse(picker.getPoP().isShowing());
		assertEquals("http://api.lumastyle.example/astrology.aspx?t=12", web(view).getUrl());
		pageSays(web(view), "<p>今日运势</p>");
		assertEquals(View.GONE, view.findViewById(R.id.tv_constellation_share).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_alert).getVisibility());

		shadowOf(web(view)).getWebViewClient().onPageStarted(web(view), "http://item//ornament/4005", null);
		Intent link = shadowOf(main).getNextStartedActivity();
		TaobaobeiProductActivity product = Robolectric.buildActivity(TaobaobeiProductActivity.class, link).setup().get();
		ViewPager pager = (ViewPager) product.findViewById(R.id.vp_product);
		TestSupport.waitUntil(() -> pager.getAdapter().getCount() == 1);
	}
}
