/*
 * Sends a single HTTP GET or POST and returns the first line of the response body, or null on any
 * failure. Both methods take the same steps. They open a connection, bound to the given Network
 * when one is passed on API 21 and above, then turn off caching and set the connect timeout. They
 * optionally write a JSON body, read one line and disconnect in finally. Every exception is
 * swallowed, so a failed request and an empty reply both give null.
 */
package com.pellalix.tools.logger.uaid;

import android.net.Network;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * 发送 GET/POST 请求的工具类。
 */
public class HttpUtils {

	/**
	 * GET请求方法。
	 *
	 * @param url            请求地址
	 * @param connectTimeout 请求的超时时间
	 * @param network        网络
	 * @return http请求返回消息
	 */
	public static String httpGet(String url, final int connectTimeout,
	                             final Network network) {
		URL localURL;
		String result = null;
		HttpURLConnection httpURLConnection = null;
		try {
			localURL = new URL(url);
			URLConnection connection = null;
			// Network.openConnection sends the request over that specific network, for example
			// cellular while Wi-Fi is the default; this call exists only from API 21.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && network != null) {
				connection = network.openConnection(localURL);
			} else {
				connection = (HttpsURLConnection) localURL.openConnection();
			}

			httpURLConnection = (HttpURLConnection) connection;

			httpURLConnection.setUseCaches(false);
			httpURLConnection.setConnectTimeout(connectTimeout);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(false);
			httpURLConnection.setRequestMethod("GET");
			if (httpURLConnection != null) {
				InputStream httpURLConnectionInputStream = httpURLConnection
						.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						httpURLConnectionInputStream));
				try {
					// readLine keeps only the first line of a multi-line body and returns null for
					// an empty body.
					result = in.readLine();
				} finally {
					in.close();
				}
			} else {
				result = null;
				throw new IOException("Connection is not established.");
			}
		} catch (Exception e) {
		} finally {
			// Disconnecting in finally releases the connection on both the success path and the
			// exception path.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return result;
	}

	/**
	 * POST请求方法。
	 *
	 * @param url            请求地址
	 * @param json           请求body为改参数
	 * @param connectTimeout 请求的超时时间
	 * @param network        网络
	 * @return http请求返回消息
	 */
	public static String httpPost(String url, String json,
	                              final int connectTimeout, final Network network) {
		URL localURL;
		String result = null;
		HttpURLConnection httpURLConnection = null;
		try {
			localURL = new URL(url);
			URLConnection connection = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && network != null) {
				connection = network.openConnection(localURL);
			} else {
				connection = (HttpsURLConnection) localURL.openConnection();
			}

			httpURLConnection = (HttpURLConnection) connection;

			httpURLConnection.setUseCaches(false);
			httpURLConnection.setConnectTimeout(connectTimeout);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			// Declares the body as JSON encoded in UTF-8.
			httpURLConnection.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			httpURLConnection.setRequestMethod("POST");
			StringBuffer resultBuffer = new StringBuffer();

			// A null or empty body writes no output, but the request still goes out as a POST with
			// output enabled.
			if (json != null && json.length() > 0) {
				DataOutputStream out = new DataOutputStream(
						httpURLConnection.getOutputStream());
				try {
					out.writeBytes(json);
					out.flush();
				} finally {
					out.close();
				}
			}
			if (httpURLConnection != null) {
				InputStream httpURLConnectionInputStream = httpURLConnection
						.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						httpURLConnectionInputStream));
				try {
					// As in httpGet, only the first response line is returned.
					result = in.readLine();
				} finally {
					in.close();
				}
			} else {
				result = null;
				throw new IOException("Connection is not established.");
			}
		} catch (Exception e) {
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return result;
	}

}
