/*
 * Holds one product's fields as raw strings, plus a Flag that is true only when the parsed flag
 * text contains 包邮.
 */
package com.zalsania.meilidapei.meilifengqiang.bean;

import java.io.Serializable;

public class FengqiangProductInfo implements Serializable{
	private static final long serialVersionUID = 7511997027184260415L;

	/**
	 * Stays false unless parsing finds a matching flag text.
	 */
	public boolean Flag = false;
	public String Class_id;
    public String Coupon_rate;//全场减的价格
    public String End_time;
    public String Goods_ID;
    public String IDesc;
    public String Img_url;
    public String Sales_price;
    public String Shop_id;
    public String Start_time;
    public String Title;
    public String Url;
    public String shop_price;
}
