/*
 * Only the NAME constant; unlike ShareSDK's class, this is not a Platform subclass.
 */
package cn.sharesdk.tencent.qzone;

/** Stand-in for ShareSDK's QZone platform (sharing service): its name only. */
public class QZone {
	public static final String NAME = "QZone";
}
