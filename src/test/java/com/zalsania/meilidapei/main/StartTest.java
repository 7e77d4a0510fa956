/*
 * Checks the way into the main screen and how it is built: the last slide of SlideActivity leads
 * to MainActivity, whose content root is a HorizontalScrollerContainer holding the LeftPanelView
 * menu at index 0 and the 美丽疯抢 view at index 1. It then covers toggling the menu by broadcast, the
 * back key's steps before quitting, and BaseApplication.unDestroyActivityList following an
 * activity's life. The main looper is idled wherever a change arrives through it instead of taking
 * effect at once.
 */
package com.zalsania.meilidapei.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.main.widget.HorizontalScrollerContainer;
import com.zalsania.meilidapei.main.widget.LeftPanelView;
import com.zalsania.meilidapei.meilifengqiang.MeiliFengqiangView2;
import com.zalsania.meilidapei.welcome.SlideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
	}

	private static HorizontalScrollerContainer container(MainActivity activity) {
		// The first child of the content frame is the view the activity set as its content.
		return (HorizontalScrollerContainer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void slidesOpenMainScreenWithMenuAndFengqiang() {
		SlideActivity slides = Robolectric.setupActivity(SlideActivity.class);
		ViewPager pager = (ViewPager) slides.findViewById(R.id.vp_slide);
		// Six slides; the button is clicked only after moving to the last one, index 5, and idling
		// so the pager settles there.
		assertEquals(6, pager.getAdapter().getCount());
		pager.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		slides.findViewById(R.id.tv_slide_guangguang).performClick();

		Intent next = shadowOf(slides).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		HorizontalScrollerContainer container = container(main);
		assertTrue(container.getChildAt(0) instanceof LeftPanelView);
		assertTrue(container.getChildAt(1) instanceof MeiliFengqiangView2);
		// The menu panel starts out visible.
		assertFalse(container.isPanelInvisible());
	}

	@Test
	public void menuTogglesByBroadcastAndBackAsksBeforeQuitting() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		HorizontalScrollerContainer container = container(main);

		// Each broadcast flips the panel, and the looper is idled because the broadcast is
		// delivered through it.
		main.sendBroadcast(new Intent("com.zalsania.ActionScrollBroadcastReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(container.isPanelInvisible());
		main.sendBroadcast(new Intent("com.zalsania.ActionScrollBroadcastReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(container.isPanelInvisible());

		// Other keys keep their default handling.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// With the menu showing, the first back only hides it, the second shows the warning toast,
		// and only the third finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(container.isPanelInvisible());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次将退出【美丽搭配】", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		// Showing a view through the container makes the panel visible again.
		container.show(new MeiliFengqiangView2(main));
		assertFalse(container.isPanelInvisible());
	}

	@Test
	public void aDestroyedScreenLeavesTheQuitList() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Setup puts the activity on the list and destroy takes it off, so the list only holds
		// screens still alive.
		assertTrue(BaseApplication.unDestroyActivityList.contains(controller.get()));
		controller.pause().stop().destroy();
		assertFalse(BaseApplication.unDestroyActivityList.contains(controller.get()));
	}
}
