/*
 * Exercises the horoscope view hosted by MainActivity: choosing a sign, loading its page, sharing
 * it and following the page's links. setUp clears the stored sign and the share flag, so each test
 * starts unchosen and unshared. The page is fed back by hand. fetch downloads the URL the view
 * last loaded, and pageSays hands that HTML to the view's WebChromeClient. link pulls typed links
 * out of it, which are passed to the WebViewClient's onPageStarted to trigger navigation.
 */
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
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.framework.widget.MiddleWindow;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.TaobaobeiProductActivity;
import com.zalsania.meilidapei.taodapei.TaodapeiDetailsActivity;

import backend.BackendServer;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	private ConstellationView shown() {
		// Relies on the layout: the current menu page is child 1 of the content root's first
		// child, and a layout change breaks every test here.
		return (ConstellationView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	private static WebView web(ConstellationView view) {
		return (WebView) view.findViewById(R.id.wv_constellation);
	}

	/** The page's own report of its text, as its prompt('handler', …) call gives it. */
	private static void pageSays(WebView web, String html) throws Exception {
		// JsResult$ResultReceiver is not public, so it is loaded by name and implemented by a
		// Proxy whose every method returns null, just enough to construct a JsPromptResult.
		Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
		Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType}, (p, m, a) -> null);
		JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, receiver));
		// The HTML travels as the prompt's default value; the result object is never read
		// afterwards.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "handler", html, result);
		// Idling the main looper runs whatever the client posted, so visibility changes are in
		// place before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page the view was asked to load, fetched from the replacement as the WebView would. */
	private static String fetch(WebView web) throws Exception {
		// Reads the whole body and decodes it as UTF-8.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The page's link http://KIND//… (group 1) and the name it shows (group 2). */
	private static Matcher link(String page, String kind) {
		Matcher m = Pattern.compile("href=\"(http://" + kind + "//[^\"]*)\">([^<]*)<").matcher(page);
		// find() both checks that the link exists and positions the matcher so its groups can be
		// read.
		assertTrue(m.find());
		return m;
	}

	@Test
	public void testFirstStartOffersSignPickedSignLoadsPageThatSharesAndLinks() throws Exception {
		// With isShow false, MainActivity shows a dialog titled "提示" and sets the flag true; the
		// loop keeps the last such dialog.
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
		// Grid position 2 is expected to store sign "5", close the picker and load t=5.
		signs.performItemClick(signs.getAdapter().getView(2, null, signs), 2, 2);
		assertFalse(picker.getPoP().isShowing());
		assertEquals("5", sp.getConstellation());
		String url = shadowOf(web(view)).getLastLoadedUrl();
		assertEquals(BaseApplication.appConfigInfo.base_url + "/astrology.aspx?t=5", url);

		String page = fetch(web(view));
		pageSays(web(view), page);
		View share = view.findViewById(R.id.tv_constellation_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		// The share tap waits until the view has set picPath, which happens asynchronously.
		TestSupport.waitUntil(() -> ReflectionHelpers.getField(view, "picPath") != null);
		share.performClick();
		PopupWindow window = ReflectionHelpers.getField(view, "mPopupWindow");
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.tv_share_pengyouquan).performClick();
		assertFalse(window.isShowing());
		TestSupport.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sp.getIsShare());
		// A successful share reloads the same page with "&s=1" appended.
		assertEquals(url + "&s=1", shadowOf(web(view)).getLastLoadedUrl());

		WebViewClient client = shadowOf(web(view)).getWebViewClient();
		Matcher itemLink = link(page, "item");
		client.onPageStarted(web(view), itemLink.group(1), null);
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(TaobaobeiProductActivity.class.getName(), item.getComponent().getClassName());
		TaobaobeiProductActivity product = Robolectric.buildActivity(TaobaobeiProductActivity.class, item).setup().get();
		ViewPager pager = (ViewPager) product.findViewById(R.id.vp_product);
		TestSupport.waitUntil(() -> pager.getAdapter().getCount() == 1);
		assertEquals(itemLink.group(2), TestSupport.shownTitle(product, pager));

		Matcher setLink = link(page, "set");
		client.onPageStarted(web(view), setLink.group(1), null);
		Intent set = shadowOf(main).getNextStartedActivity();
		assertEquals(TaodapeiDetailsActivity.class.getName(), set.getComponent().getClassName());
		TaodapeiDetailsActivity details = Robolectric.buildActivity(TaodapeiDetailsActivity.class, set).setup().get();
		TextView title = (TextView) details.findViewById(R.id.tv_taodapei_details_title);
		TestSupport.waitUntil(() -> setLink.group(2).equals(title.getText().toString()));

		// The flag is cleared first, so the wait proves the page's share link set it again.
		sp.setIsShare(false);
		client.onPageStarted(web(view), link(page, "share").group(1), null);
		TestSupport.waitUntil(sp::getIsShare);
	}

	@Test
	public void testStoredSignLoadsAtOnceAndUnknownSignShowsAlert() throws Exception {
		sp.setIsShow(true);
		// With sign "15" already stored, the page loads at once without the picker; this page
		// leaves share hidden and shows the alert instead.
		sp.setConstellation("15");
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_about).performClick();
		ConstellationView view = shown();
		MiddleWindow picker = ReflectionHelpers.getField(view, "middleWindow");
		assertFalse(picker.getPoP().isShowing());
		assertEquals(BaseApplication.appConfigInfo.base_url + "/astrology.aspx?t=15", shadowOf(web(view)).getLastLoadedUrl());
		pageSays(web(view), fetch(web(view)));
		assertEquals(View.GONE, view.findViewById(R.id.tv_constellation_share).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_alert).getVisibility());
	}
}
