/*
 * Never calls onError or onCancel, so every share and sign-in succeeds. SSOSetting and all share
 * parameters are ignored.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (sharing and sign-in service, which can't be had here).
 * share() and showUser() answer onComplete later on the main thread, as the real service's
 * callbacks arrive later; showUser signs in this platform's one local account (see PlatformDb).
 */
public class Platform {

	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.db = new PlatformDb(name);
	}

	public void SSOSetting(boolean disableSSO) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		answer(9);
	}

	public void showUser(String account) {
		db.signIn();
		answer(8);
	}

	public void removeAccount() {
		db.signOut();
	}

	public PlatformDb getDb() {
		return db;
	}

	private void answer(final int action) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, new HashMap<String, Object>());
				}
			}
		});
	}

	/** What to share; the stand-in sends nothing, so it keeps nothing. */
	public static class ShareParams {
		public void setText(String text) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}
}
