/*
 * Treats null and zero-length strings alike; whitespace-only strings count as non-empty.
 */
package com.zalsania.meilidapei.framework.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
