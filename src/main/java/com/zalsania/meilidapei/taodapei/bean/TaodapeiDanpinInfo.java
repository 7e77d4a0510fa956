package com.zalsania.meilidapei.taodapei.bean;

import java.io.Serializable;

/**
 * 淘搭配单品详情部分
 */
public class TaodapeiDanpinInfo implements Serializable{

	/**
	 * Fixed so that instances serialized earlier still deserialize after field changes. Change it
	 * only to break that compatibility.
	 */
	private static final long serialVersionUID = -2461756935089203076L;

	
	/** 图片高 */
	public String Height;
	/** 商品ID */
	public String ItemID;
	/** 商品品类 */
	public String ItemType;
	/** 名人赞数 */
	public String Like;
	/** 连接 */
	public String Link;
	/** 图片链接 */
	public String PicUrl;
	/** 商品价格 */
	public String Price;
	/** 商品名 */
	public String Title;
	/** 图片宽 */
	public String Width;
	
}
