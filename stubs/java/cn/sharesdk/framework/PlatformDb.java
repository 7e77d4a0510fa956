/*
 * getUserIcon always gives null, and the gender is always "f" while signed in.
 */
package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform's account store (sign-in service, which can't be had here).
 * Signing in gives the platform one local account named after the platform; signing out
 * clears it.
 */
public class PlatformDb {

	private final String platformName;
	private boolean signedIn;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void signIn() {
		signedIn = true;
	}

	void signOut() {
		signedIn = false;
	}

	public String getUserId() {
		return signedIn ? platformName.toLowerCase() + "-local" : null;
	}

	public String getUserName() {
		return signedIn ? platformName + "用户" : null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserGender() {
		return signedIn ? "f" : null;
	}
}
