/*
 * Describes one API call: an action name appended to the configured base_url, ordered parameters,
 * optional upload files, and the parser for the reply. RequestMaker builds it through the
 * package-private constructor and add, and the async tasks send it. readResponse turns the
 * connection's body into a BaseResponse.
 */
package com.zalsania.meilidapei.framework.network;

import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.framework.network.bean.BaseResponse;
import com.zalsania.meilidapei.framework.network.parser.BaseParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求: 接口名、参数、上传文件和解析返回数据的parser
 */
public class Request {

	private final String action;
	private final BaseParser<? extends BaseResponse> parser;
	/**
	 * LinkedHashMap keeps parameters in the order they were added. Adding a name twice replaces
	 * its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	/** 上传文件: 表单字段名 → 本地文件路径 */
	private Map<String, String> fileMap;

	Request(String action, BaseParser<? extends BaseResponse> parser) {
		this.action = action;
		this.parser = parser;
	}

	/**
	 * Returns this so that calls chain, as in add("rid", rid).add("page", page).
	 */
	Request add(String name, String value) {
		params.put(name, value);
		return this;
	}

	public void setFileMap(Map<String, String> fileMap) {
		this.fileMap = fileMap;
	}

	public Map<String, String> getFileMap() {
		return fileMap;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public BaseParser<? extends BaseResponse> getParser() {
		return parser;
	}

	/** 接口地址: 配置文件的base_url加接口名 */
	public String getUrl() {
		return BaseApplication.appConfigInfo.base_url + "/" + action;
	}

	/** 参数按UTF-8编码为 name=value&... ,null值编码为空串 */
	String encodeParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			// Both name and value are encoded, e.g. a value "a b" becomes a+b.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/** 读取返回数据并用parser解析; 非2xx状态抛出异常 */
	BaseResponse readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Any code outside 200-299 throws, so callers see failure only as an exception.
		if (code < 200 || code >= 300) {
			throw new Exception("HTTP " + code + " " + getUrl());
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		conn.disconnect();
		// The whole body is buffered and decoded as UTF-8 before the parser sees it.
		return parser.parse(bos.toString("UTF-8"));
	}
}
