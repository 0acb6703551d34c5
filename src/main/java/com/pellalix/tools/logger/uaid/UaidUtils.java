/*
 * Builds the query string and JSON body for a UAID request. buildRequestJson stamps each body with
 * a timestamp and two random IDs. It then signs these, together with the app ID and the caller's
 * data, by an MD5 hex digest computed in md5Hex.
 */
package com.pellalix.tools.logger.uaid;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UAID 请求参数的构建工具。
 */
public class UaidUtils {

	/**
	 * Formats year down to milliseconds as 17 digits with no separators; this one instance is
	 * shared by all callers.
	 */
	public final static SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");

	/**
	 * 生成 appid 的 url 参数。
	 *
	 * @param appId 用户的appid
	 * @return UAID请求的url参数
	 */
	public static String buildAppIdParam(String appId) {
		String appIdParam = "appid=" + appId;
		return appIdParam;
	}

	public static String buildAppIdWithPrivateIp(String appId, String privateIp) {
		// For example, appId A and privateIp B give appid=A&private_ip=B.
		String appIdParam = "appid=" + appId + "&private_ip=" + privateIp;
		return appIdParam;
	}

	/**
	 * 生成请求的json字符串。
	 *
	 * @param appId   用户的appid
	 * @param imeiarr 参与签名的数据
	 * @return UAID请求的body参数
	 * @throws org.json.JSONException
	 */
	public static String buildRequestJson(String appId, String imeiarr)
			throws JSONException {

		String version = "1.0";
		String timestamp = timestampFormat.format(new Date());
		String businessType = "3";
		String algorithm = "1.0";
		String traceId = UUID.randomUUID().toString();
		String msgId = UUID.randomUUID().toString();
		String sign = null;
		try {
			// The signature covers appId, businessType, msgId, timestamp, traceId, algorithm and
			// imeiarr in exactly this order, and reordering changes it. algorithm and imeiarr
			// enter only the signature and do not appear in the JSON body.
			StringBuffer signBuffer = new StringBuffer();
			signBuffer.append(appId);
			signBuffer.append(businessType);
			signBuffer.append(msgId);
			signBuffer.append(timestamp);
			signBuffer.append(traceId);
			signBuffer.append(algorithm);
			signBuffer.append(imeiarr);

			sign = UaidUtils.md5Hex(signBuffer.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", version);
		jsonObject.put("timestamp", timestamp);
		jsonObject.put("appId", appId);
		jsonObject.put("businessType", businessType);
		jsonObject.put("traceid", traceId);
		jsonObject.put("msgId", msgId);
		// If signing threw, sign is null, and org.json's put then drops the key instead of storing
		// a null value.
		jsonObject.put("sign", sign);

		return jsonObject.toString();
	}

	private static String md5Hex(String src) {
		String md5Str = "";
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			messageDigest.update(src.getBytes("UTF-8"));
			byte[] b = messageDigest.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so adding 256 maps -1 to 255 (ff) and -128 to 128 (80).
				if (i < 0) {
					i += 256;
				}
				// Values below 16 get a leading zero to keep two digits per byte, so 10 becomes 0a
				// and the 16-byte digest becomes 32 characters.
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}

			md5Str = buf.toString();

		} catch (Exception e) {
			// On failure, the empty string set at the start is returned.
			e.printStackTrace();
		}
		return md5Str;
	}

}
