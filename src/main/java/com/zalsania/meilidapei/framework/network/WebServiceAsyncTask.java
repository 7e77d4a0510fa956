/*
 * Runs one Request in the background as a URL-encoded POST to its URL, and delivers the parsed
 * BaseResponse, or null after any exception, to the listener on the main thread. Unlike
 * HttpRequestAsyncTask, it never uploads files and puts the parameters in the body, not in the
 * query string.
 */
package com.zalsania.meilidapei.framework.network;

import android.os.AsyncTask;

import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 接口请求: 参数以表单POST到接口地址, 返回数据由请求的parser解析.
 * 任何失败(网络、状态码、解析)都以null回调.
 */
public class WebServiceAsyncTask extends AsyncTask<Request, Void, BaseResponse> {

	public interface OnCompleteListener<T> {
		void onComplete(T result);
	}

	private OnCompleteListener onCompleteListener;

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	protected BaseResponse doInBackground(Request... requests) {
		// Only the first request passed to execute is used.
		Request request = requests[0];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(request.encodeParams().getBytes("UTF-8"));
			// Closing finishes the body before readResponse reads the status.
			os.close();
			return request.readResponse(conn);
		} catch (Exception e) {
			LogUtil.errorLog(request.getUrl() + " " + e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(BaseResponse result) {
		// With no listener set, the result is discarded.
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(result);
		}
	}
}
