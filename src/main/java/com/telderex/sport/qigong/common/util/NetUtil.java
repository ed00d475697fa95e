/*
 * Sends form-encoded HTTP GET or POST requests and returns the response body as a UTF-8 string.
 * Both entry points build the parameter string with encodeParams and then call send, which uses
 * POST when it is given a body and GET otherwise. A non-200 status or an I/O failure comes back as
 * a RuntimeException whose message says what failed.
 */
package com.telderex.sport.qigong.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 类描述：HTTP请求，参数按UTF-8编码，值为null的参数不发送
 */
public class NetUtil {

	public static String sendHttpGet(String url, Map<String, Object> params) {
		String query = encodeParams(params);
		// An empty query leaves the URL unchanged, so no stray '?' is appended.
		return send(query.length() == 0 ? url : url + "?" + query, null);
	}

	public static String sendHttpPost(String url, Map<String, Object> params) {
		// Even an empty parameter string is non-null, so send still issues a POST.
		return send(url, encodeParams(params));
	}

	private static String encodeParams(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Example: {name: "a b", age: 3, x: null} gives "name=a+b&age=3"; the order of
				// pairs follows the map's iteration order.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static String send(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect timeout is 10 seconds and the read timeout 20 seconds; running past
			// either surfaces as an IOException and is wrapped below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// This exception is not an IOException, so it passes the catch below unchanged; the
			// finally block still disconnects.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("服务器错误：" + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (java.io.IOException e) {
			throw new RuntimeException("网络请求失败：" + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
