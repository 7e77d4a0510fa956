/*
 * Serializable record of one item whose ten fields are all strings, filled by the parsers under
 * the same JSON key names.
 */
package com.zalsania.meilidapei.taobaobei.bean;

import java.io.Serializable;

public class TaobaobeiInfo implements Serializable {
	private static final long serialVersionUID = -2247238263322962660L;
	public String Height;//高
	public String ItemID;
	public String ItemType;
	public String Like;
	public String Link;
	public String PicUrl;
	public String Price;
	public String Title;
	public String Width;//宽
	public String View;
}
