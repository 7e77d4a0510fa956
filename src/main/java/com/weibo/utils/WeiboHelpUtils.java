/*
 * Returns the first IPv4 address of this device that is not a loopback address, scanning
 * interfaces and their addresses in enumeration order.
 */
package com.weibo.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 微博接口辅助方法
 */
public class WeiboHelpUtils {

	/** 本机的非回环IPv4地址, 没有时返回空串 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.d(WeiboHelpUtils.class.getSimpleName(), e.toString());
		}
		// Reached when no interface has a match or when the enumeration throws.
		return "";
	}
}
