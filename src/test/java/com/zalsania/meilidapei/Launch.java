/*
 * Smoke-runs the app under Robolectric. It starts the backend replacement and builds whatever
 * activity the manifest resolves as the launcher. It then moves that activity's slide pager to its
 * last page, taps through to the next screen and saves a PNG of each screen. The server lives only
 * for the test and is stopped in finally, even when a step throws.
 */
package com.zalsania.meilidapei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the program (see README): the backend replacement, then the manifest's launcher
 * activity, then 逛逛 into the main screen; saves each screen as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		// The port comes from the configured base_url, so that url must carry an explicit port;
		// Uri.getPort gives -1 without one.
		BackendServer server = BackendServer.start(Uri.parse(BaseApplication.appConfigInfo.base_url).getPort());
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The first activity the package manager resolves for MAIN plus LAUNCHER in this
			// package is taken, so the test follows the manifest rather than a fixed class.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
			Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
			Activity slides = Robolectric.buildActivity(type, main).setup().get();
			save(slides, "target/launch-slides.png");

			ViewPager pager = (ViewPager) slides.findViewById(R.id.vp_slide);
			// Jumps to the last slide and idles the main looper, so the page change and its
			// callbacks have run before the button on that page is clicked.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			slides.findViewById(R.id.tv_slide_guangguang).performClick();
			// Under Robolectric the click only records the next intent, so the activity it names
			// is built by hand with that same intent.
			Intent next = shadowOf(slides).getNextStartedActivity();
			Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// The main screen's loads end without a visible signal, so five seconds of looper time
			// pass before the snapshot.
			TestSupport.idleFor(5000);
			save(home, "target/launch-main.png");
		} finally {
			server.stop();
		}
	}

	private static void save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view; createBitmap rejects a zero width or height, so the
		// activity must already be set up.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
