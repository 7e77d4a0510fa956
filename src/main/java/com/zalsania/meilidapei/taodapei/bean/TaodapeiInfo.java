/*
 * Serializable outfit record: picture size, id, type, like and view counts, price and title, with
 * its component items.
 */
package com.zalsania.meilidapei.taodapei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 淘搭配详情部分
 */
public class TaodapeiInfo implements Serializable{

	private static final long serialVersionUID = -2247238263322962660L;
	
	
	/**
	 * Component items; null when the JSON held no Items array.
	 */
	public List<TaodapeiDanpinInfo>taodapeiDanpinInfos;
	/** 图片高 */
	public String Height;
	/** 商品ID */
	public String ItemID;
	/** 商品品类 */
	public String ItemType;
	/** 名人赞数 */
	public String Like;
	/** 图片链接 */
	public String PicUrl;
	/** 商品价格 */
	public String Price;
	/** 商品名 */
	public String Title;
	/** 图片宽 */
	public String Width;
	/** 商品浏览数 */
	public String View;
	
}
