package com.zalsania.meilidapei.framework.constants;

/**
 * 常用常量类
 * 
 */
public class Constants
{
	/**应用程序的配置文件*/
	public static final String APP_CONFIG_NAME = "AppConfig.json";
	
	/**默认请求*/
	public static final int DEFAULT_REQUEST = 0;

	/**上拉加载更多*/
	public static final int MORE_REQUEST = DEFAULT_REQUEST + 1;

	/**下拉刷新*/
	public static final int REFRESH_REQUEST = MORE_REQUEST + 1;
}
