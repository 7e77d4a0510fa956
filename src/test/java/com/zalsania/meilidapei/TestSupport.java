package com.zalsania.meilidapei;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalsania.meilidapei.framework.application.BaseApplication;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The backend replacement for tests, and waiting for the app's background work on the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The backend replacement on a free port, with the app's base_url pointed at it, so that test
	 * runs beside each other never share a port.
	 */
	public static BackendServer startServer() {
		BackendServer server = BackendServer.start(0);
		BaseApplication.appConfigInfo.base_url = server.getBaseUrl();
		return server;
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for work whose end nothing shows. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
