/*
 * Plain holder whose public fields receive the values read from the app's JSON configuration
 * asset.
 */
package com.zalsania.meilidapei.framework.config;

/**
 * 应用配置json文件，对应的实体类
 * 
 */
public class AppConfigInfo
{
	public String	base_url;
	public String	os;
	public String	development;
	public String	path;
	public boolean  is_log;
	public String log_tag;
}
