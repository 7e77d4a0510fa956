package com.zalsania.meilidapei.chaorenxiu.bean;

import java.io.Serializable;

/**
 * 潮人秀數據
 * 
 */
public class ChaorenxiuInfo implements Serializable {
	/**
	 * Fixed serialization version; changing it makes earlier serialized instances unreadable.
	 * Every field stays a string exactly as the server sent it, numbers included.
	 */
	private static final long serialVersionUID = -1206133442778599339L;
	/**
	 * 評論數量
	 */
	public String Conmment;
	/**
	 * 描述
	 */
	public String Description;
	/**
	 * 高度
	 */
	public String Height;
	/**
	 * 用戶昵稱
	 */
	public String Nickname;
	/**
	 * 圖片地址
	 */
	public String PicUrl;
	/**
	 * 贊 
	 */
	public String Praise;
	/**
	 * 上傳時間
	 */
	public String PutTime;
	/**
	 * 標識
	 */
	public String sFlag;
	/**
	 * 縮略圖片地址
	 */
	public String SmPicUrl;
	/**
	 * 標識
	 */
	public String TrendShowID;
	/**
	 * 用戶ID
	 */
	public String UserID;
	/**
	 * 寬度
	 */
	public String Width;
	/**
	 * 地區
	 */
	public String Area;
	/**
	 * 日期
	 */
	public String ShowDate;

}
