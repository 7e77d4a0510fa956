/*
 * Only onReceiveLocation, which LocationClient.deliver calls on the thread that calls deliver.
 */
package com.baidu.location;

/** Stand-in for the Baidu location callback (location device, which can't be had here). */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
