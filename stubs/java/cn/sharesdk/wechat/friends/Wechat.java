/*
 * Only the NAME constant; unlike ShareSDK's class, this is not a Platform subclass.
 */
package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's Wechat platform (sharing service): its name only. */
public class Wechat {
	public static final String NAME = "Wechat";
}
