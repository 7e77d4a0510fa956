/*
 * Only the NAME constant; unlike ShareSDK's class, this is not a Platform subclass.
 */
package cn.sharesdk.tencent.weibo;

/** Stand-in for ShareSDK's TencentWeibo platform (sharing service): its name only. */
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
