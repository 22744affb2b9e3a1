/*
 * Sends a form-encoded POST synchronously and returns the whole reply decoded as UTF-8, or null.
 * It blocks the calling thread for up to both 5-second timeouts.
 */
package cn.jalvovio.wcpm.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * POSTs the form to the url; returns the body, or null when the request fails or the server
	 * does not answer 200.
	 */
	public static String request(String url, String param) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// If a timeout expires, a SocketTimeoutException (an IOException) is thrown and
			// caught, so the method returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			// param must not be null: the resulting NullPointerException is not an IOException and
			// escapes the method.
			os.write(param.getBytes("UTF-8"));
			os.close();
			// Any status other than 200 gives null, including 201 and 204.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			try (InputStream is = conn.getInputStream()) {
				while ((len = is.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
			}
			// Decoding once at the end keeps multibyte characters intact even when they are split
			// across 1024-byte chunks.
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.d("HttpRequest", "===== url: " + url + " failed: " + e);
			return null;
		}
	}
}
