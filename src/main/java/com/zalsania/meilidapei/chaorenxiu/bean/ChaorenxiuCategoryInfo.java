package com.zalsania.meilidapei.chaorenxiu.bean;

/**
 * 潮人秀分類
 * 
 */
public class ChaorenxiuCategoryInfo {
	/**
	 * 分類ID
	 */
	public String id;
	/**
	 * 分類NAME
	 */
	public String name;
}
