/*
 * Holds one banner entry parsed from JSON; every field, including times and sizes, stays a raw
 * string, so callers convert the values themselves.
 */
package com.zalsania.meilidapei.banner.bean;

import java.io.Serializable;

public class BannerInfo implements Serializable {

	private static final long serialVersionUID = -7322694032645188489L;

	/** 轮播图id */
	public String AdPostionID;

	/** 数据类型 */
	public String AdType;

	/** 配置键 */
	public String ConfigKey;

	/** 描述 */
	public String Description;

	/** 结束时间 */
	public String EndTime;

	/** 高 */
	public String Height;

	/** IOS目标连接 */
	public String IphoneTargetContent;

	/** 媒体类别 */
	public String MediaType;

	/** 起始时间 */
	public String StartTime;

	/** 目标连接 */
	public String TargetContent;

	public String Width;

}
