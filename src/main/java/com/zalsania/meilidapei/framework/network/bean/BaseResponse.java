/*
 * Serializable base bean for network responses: public error code and message fields, plus a
 * private parse-completion flag that stays false until setParserComplete changes it.
 */
package com.zalsania.meilidapei.framework.network.bean;

import java.io.Serializable;

/**
 * 网络响应基础类
 *
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 5834615696994220270L;

	/**
	 * 错误码,默认值为 -10000
	 */
	public int errCode = -10000;


	public String msg;

	/**
	 * 解析狀態
	 */
	private boolean isParserComplete = false;

	public boolean isParserComplete() {
		return isParserComplete;
	}

	public void setParserComplete(boolean isParserComplete) {
		this.isParserComplete = isParserComplete;
	}
}
