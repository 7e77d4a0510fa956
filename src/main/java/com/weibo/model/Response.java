/*
 * Immutable holder that pairs an HTTP status code with the response body text.
 */
package com.weibo.model;

/**
 * 接口返回: HTTP状态码和返回的json
 */
public class Response {

	private final int httpStatusCode;
	private final String json;

	public Response(int httpStatusCode, String json) {
		this.httpStatusCode = httpStatusCode;
		this.json = json;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getJson() {
		return json;
	}
}
