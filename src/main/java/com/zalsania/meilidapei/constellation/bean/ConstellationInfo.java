/*
 * Plain public-field holder for one constellation entry: its id, name and integer icon value.
 */
package com.zalsania.meilidapei.constellation.bean;

public class ConstellationInfo {
	/**
	 * 星座id
	 */
	public String id;
	/**
	 * 星座名称
	 */
	public String name;
	/**
	 * 星座图标
	 */
	public int icon;
}
