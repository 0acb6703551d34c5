/*
 * Extracts one query parameter from a URL string by loading the name-value pairs after the first
 * '?' into a JSONObject.
 */
package com.taobao.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
	/*
	 * Returns the trimmed value of the query parameter named key in url, or an empty string.
	 */
	public static String getUrlParam(String url, String key) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String allParam = null;
		// indexOf > 0 excludes a '?' in the first position. split also cuts at any later '?', so
		// "a?x=1?y=2" keeps only "x=1".
		if (url.indexOf("?") > 0) {
			String paramStrings[] = url.split("\\?");
			if (paramStrings.length > 1 && paramStrings[1] != null) {
				allParam = paramStrings[1];
			}
		}

		if (allParam != null) {
			JSONObject js = new JSONObject();
			if (TextUtils.isEmpty(allParam)) {
			} else {
				for (String rlParam : allParam.split("&")) {
					if (TextUtils.isEmpty(rlParam)) {
						continue;
					}
					// Limit 2 keeps later '=' in the value, so "a=b=c" maps a to "b=c". Pairs with
					// no '=' are dropped, and a repeated name keeps its last value.
					String single[] = rlParam.split("=", 2);
					if (single.length > 1) {
						try {
							js.put(single[0], single[1]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (!js.isNull(key)) {
				try {
					return js.get(key).toString().trim();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}
}
