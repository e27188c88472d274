package com.lk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts to the police information server. The answer's bytes are an info.Info message; null
 * stands for no answer (no connection, timeout, or an HTTP error).
 */
public class OptRequest {

	/** Connect and read timeout in milliseconds, shared by all requests. */
	public static int timeout = 10000;

	/** Posts the params as a UTF-8 form and returns the answer's bytes, or null. */
	public static byte[] doPost(String url, List<? extends NameValuePair> params, Context context) {
		String form = URLEncodedUtils.format(params, "UTF-8");
		return post(url, "application/x-www-form-urlencoded; charset=UTF-8", form);
	}

	/** Posts a JSON text and returns the answer's text, or null. */
	public static String doPostJson(String url, String json, Context context) {
		byte[] answer = post(url, "application/json; charset=UTF-8", json);
		try {
			return answer == null ? null : new String(answer, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** A photo's bytes as a Bitmap; null for no bytes. */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	private static byte[] post(String url, String contentType, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
