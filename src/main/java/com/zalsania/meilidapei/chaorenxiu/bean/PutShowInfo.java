package com.zalsania.meilidapei.chaorenxiu.bean;

	/**
	 * 潮人秀發表返回數據
	 * 
	 */
	public class PutShowInfo{
	    /**
	     * 描述
	     */
	    public String Description;
	    /**
	     * 用戶ID
	     */
	    public String UserID;
	    /**
	     * 上傳時間
	     */
	    public String PutTime;
	    /**
	     * 標識
	     */
	    public String TrendShowID;
	    /**
	     * 標識
	     */
	    public String sFlag;
	    /**
	     * 用戶昵稱
	     */
	    public String Nickname;
	    
	    /**
	     * 評論數量
	     */
	    public String Conmment;
	    /**
	     * 圖片地址
	     */
	    public String PicUrl;
	    
	    
	    /**
	     * 贊 
	     */
	    public String Praise;
	    
	    /**
	     * 縮略圖片地址
	     */
	    public String SmPicUrl;
	    
	    
	    /**
	     * 地區
	     */
	    public String Area;
	    
	    /**
	     * 寬度
	     */
	    public String Width;
	    
	    /**
	     * 高度
	     */
	    public String Height;
	    
	    /**
	     * 日期
	     */
	    public String ShowDate;
	    
	}
