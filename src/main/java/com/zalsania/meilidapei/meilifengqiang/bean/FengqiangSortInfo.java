/*
 * Holds one sort option's id and the name shown in the list.
 */
package com.zalsania.meilidapei.meilifengqiang.bean;

public class FengqiangSortInfo {
	public String id;
	public String name;
}
