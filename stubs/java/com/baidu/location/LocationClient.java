/*
 * Ignores its context and takes no options. Started clients stay in one static list until stop(),
 * so each keeps getting deliver() calls.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client (location device, which can't be had here). A started
 * client reports a fix only when a run or a test gives one with deliver(); none comes by itself.
 */
public class LocationClient {

	private static final List<LocationClient> started = new ArrayList<LocationClient>();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		synchronized (started) {
			if (!started.contains(this)) {
				started.add(this);
			}
		}
	}

	public void stop() {
		synchronized (started) {
			started.remove(this);
		}
	}

	public boolean isStarted() {
		synchronized (started) {
			return started.contains(this);
		}
	}

	/** Hands a fix to every started client, as the device would. */
	public static void deliver(BDLocation location) {
		List<LocationClient> clients;
		synchronized (started) {
			clients = new ArrayList<LocationClient>(started);
		}
		for (LocationClient client : clients) {
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(client.listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	}
}
