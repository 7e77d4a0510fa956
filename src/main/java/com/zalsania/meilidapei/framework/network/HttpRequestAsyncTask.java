/*
 * Runs one Request off the main thread and hands the parsed BaseResponse, or null after any
 * exception, to the listener on the main thread. With no files, parameters travel as a GET query
 * string built by Request.encodeParams. With files, writeMultipart streams a POST body of text
 * parts followed by file parts. Request.readResponse then rejects non-2xx codes and parses the
 * body.
 */
package com.zalsania.meilidapei.framework.network;

import android.os.AsyncTask;

import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP请求: 参数以GET查询串发送; 带上传文件时以multipart/form-data POST.
 * 返回数据由请求的parser解析, 任何失败都以null回调.
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, BaseResponse> {

	private static final String BOUNDARY = "----MeiLiDaPeiFormBoundary";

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
			HttpURLConnection conn;
			Map<String, String> fileMap = request.getFileMap();
			// An empty map counts as no files, so the GET path is taken.
			if (fileMap == null || fileMap.isEmpty()) {
				conn = (HttpURLConnection) new URL(request.getUrl() + "?" + request.encodeParams()).openConnection();
			} else {
				conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				// The body is written and closed here, before readResponse asks for the status.
				writeMultipart(new DataOutputStream(conn.getOutputStream()), request.getParams(), fileMap);
			}
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			return request.readResponse(conn);
		} catch (Exception e) {
			LogUtil.errorLog(request.getUrl() + " " + e);
			return null;
		}
	}

	/**
	 * Writes text parts in params insertion order, then one part per file under its field name,
	 * then the closing delimiter, and closes the stream. A path that cannot be opened throws, and
	 * the task yields null.
	 */
	private void writeMultipart(DataOutputStream out, Map<String, String> params, Map<String, String> fileMap) throws Exception {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			// Null values are sent as empty content.
			out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> entry : fileMap.entrySet()) {
			File file = new File(entry.getValue());
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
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
