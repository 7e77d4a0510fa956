/*
 * Sends one POST request to a fixed URL with a list of name/value pairs, and returns the status
 * code and body text as a Response, or null if anything throws. The constructor fixes url, params
 * and type, and executRequest picks the body format from type. Type 6 builds a multipart body in
 * which a pair named "pic" is streamed from the local file at its value through writeFile. Any
 * other type sends a URL-encoded form. Error statuses still yield a Response, built from the error
 * stream.
 */
package com.weibo.http;

import com.weibo.model.Response;
import com.weibo.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 微博接口请求: type 2 以表单POST参数, type 6 以multipart POST参数并上传"pic"参数指向的图片文件
 */
public class HttpParam {

	/**
	 * Separates the multipart parts; the closing delimiter is this boundary with two extra dashes
	 * after it.
	 */
	private static final String BOUNDARY = "----WeiboFormBoundary";
	private final String url;
	private final List<NameValuePair> params;
	/**
	 * 6 selects a multipart body; every other value selects a URL-encoded form.
	 */
	private final int type;

	public HttpParam(String url, List<NameValuePair> params, int type) {
		this.url = url;
		this.params = params;
		this.type = type;
	}

	/** 执行请求, 失败时返回null */
	public Response executRequest() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			DataOutputStream out;
			if (type == 6) {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				out = new DataOutputStream(conn.getOutputStream());
				for (NameValuePair pair : params) {
					if ("pic".equals(pair.getName())) {
						writeFile(out, pair.getValue());
					} else {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n\r\n"
								+ (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes("UTF-8"));
					}
				}
				// The closing delimiter is written even when params is empty, so the body is then
				// just this one line.
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				out = new DataOutputStream(conn.getOutputStream());
				StringBuilder sb = new StringBuilder();
				for (NameValuePair pair : params) {
					// The separator goes before every pair except the first, e.g. a=1&b=2. Only
					// values are URL-encoded; names are written as given.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(pair.getName()).append('=').append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
				out.write(sb.toString().getBytes("UTF-8"));
			}
			// Closing the stream finishes the body before getResponseCode waits for the reply.
			out.close();
			int code = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream; if that is null, the body
			// text stays empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				in.close();
			}
			conn.disconnect();
			return new Response(code, bos.toString("UTF-8"));
		} catch (Exception e) {
			Logger.d(HttpParam.class.getSimpleName(), e.toString());
			return null;
		}
	}

	/**
	 * Writes one file part named "pic". A null path or a missing file writes nothing, so that pair
	 * is left out of the body entirely.
	 */
	private void writeFile(DataOutputStream out, String path) throws Exception {
		if (path == null || !new File(path).exists()) {
			return;
		}
		File file = new File(path);
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.write("\r\n".getBytes("UTF-8"));
	}
}
