/*
 * Reads the asset named by Constants.APP_CONFIG_NAME, parses it as one JSON object and copies six
 * required keys into a new AppConfigInfo. getAppConfigInfo opens the asset and passes the stream
 * to parse. A missing asset, a missing key or a value of the wrong type makes that path throw,
 * which ends in a printed stack trace and a null result.
 */
package com.zalsania.meilidapei.framework.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalsania.meilidapei.framework.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * AppConfigParser 应用配置文件解析类
 * 
 */
public final class AppConfigParser
{
	/**
	 * Replaced with a fresh object on every parse call; earlier results are never updated in
	 * place.
	 */
	private static AppConfigInfo	appConfigInfo;

	private AppConfigParser()
	{
	}

	/**
	 * 此方法返回一个AppConfigInfo对象，里面包含基本配置文件的信息
	 * 
	 * @param context
	 * @return AppConfigInfo
	 */
	public static AppConfigInfo getAppConfigInfo(Context context)
	{
		AssetManager am = context.getAssets();
		try
		{
			InputStream is = am.open(Constants.APP_CONFIG_NAME);
			return parse(is);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static AppConfigInfo parse(InputStream is) throws Exception
	{
		appConfigInfo = new AppConfigInfo();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int val = -1;
		while ((val = is.read()) != -1)
		{
			bos.write(val);
		}
		// The bytes are decoded with the platform default charset.
		String json = bos.toString();
		JSONObject jsonObject = new JSONObject(json);
		appConfigInfo.base_url = jsonObject.getString("base_url");
		appConfigInfo.os = jsonObject.getString("os");
		appConfigInfo.development = jsonObject.getString("development");
		appConfigInfo.path = jsonObject.getString("path");
		appConfigInfo.is_log= jsonObject.getBoolean("is_log");
		appConfigInfo.log_tag= jsonObject.getString("log_tag");
		bos.close();
		is.close();

		return appConfigInfo;
	}
}
