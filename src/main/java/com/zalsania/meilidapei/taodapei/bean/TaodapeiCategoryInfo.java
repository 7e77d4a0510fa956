package com.zalsania.meilidapei.taodapei.bean;

/**
 * 淘搭配分类详情
 */
public class TaodapeiCategoryInfo {
	/**分类id**/
	public String id;
	/**分类名**/
	public String name;
}
