/*
 * Only the NAME constant; unlike ShareSDK's class, this is not a Platform subclass.
 */
package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's SinaWeibo platform (sharing service): its name only. */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
