package com.zalsania.meilidapei.framework.util;

import java.text.SimpleDateFormat;

/**
 * 日期格式
 */
public class DateUtil {

	/** 文件名用的时间格式 */
	public static final SimpleDateFormat yyyyMMdd_HHmmss = new SimpleDateFormat("yyyyMMdd_HHmmss");
}
