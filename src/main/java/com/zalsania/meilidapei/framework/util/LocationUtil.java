/*
 * Process-wide wrapper around a LocationClient that reports one fix and then stops. getInstance
 * builds it once with the first Context given, and setOnLocationComplete sets the receiver.
 * startLocation starts the client unless it is already running. Each received location stops the
 * client before the callback, so another fix needs another startLocation call.
 */
package com.zalsania.meilidapei.framework.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位: 取得第一次定位结果后停止
 */
public class LocationUtil implements BDLocationListener {

	public interface OnLocationComplete {
		void onComplete(BDLocation location);
	}

	private static LocationUtil locationUtil;
	private final LocationClient locationClient;
	private OnLocationComplete onLocationComplete;

	private LocationUtil(Context context) {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(this);
	}

	public static synchronized LocationUtil getInstance(Context context) {
		if (locationUtil == null) {
			locationUtil = new LocationUtil(context);
		}
		return locationUtil;
	}

	public void setOnLocationComplete(OnLocationComplete onLocationComplete) {
		this.onLocationComplete = onLocationComplete;
	}

	public void startLocation() {
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		locationClient.stop();
		// A null location is dropped after stopping, so the listener is not called for it.
		if (location != null && onLocationComplete != null) {
			onLocationComplete.onComplete(location);
		}
	}
}
