package com.taobao.trip.common.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.regex.Pattern;

/**
 * String format checks for phone numbers and postal codes.
 */
public class ClsSecurity {

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(914818890);
	}

	public static boolean checkPhone(String paramString) {
		boolean flag = true;
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("checkPhone.(Ljava/lang/String;)Z", new Object[] { paramString })).booleanValue();
		}

		// Exactly 11 ASCII digits with no separators or plus sign. Null input throws.
		if (!Pattern.compile("^\\d{11}$").matcher(paramString).matches())
			flag = false;
		return flag;
	}

	public static boolean validatePhone(String paramString) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("validatePhone.(Ljava/lang/String;)Z", new Object[] { paramString })).booleanValue();
		}
		if (isBlank(paramString))
			return false;
		if (!Utils.isNumeric(paramString))
			return false;
		// Blank input is rejected first. Accepts at most 19 characters.
		return paramString.length() < 20;
	}

	public static boolean isBlank(String paramString) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("isBlank.(Ljava/lang/String;)Z", new Object[] { paramString })).booleanValue();
		}

		// Whitespace-only counts as blank because trim drops characters up to U+0020.
		if ((paramString == null) || (paramString.trim().length() <= 0))
			return true;
		return false;
	}

	public static boolean checkPost(String paramString) {
		boolean flag = true;
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("checkPost.(Ljava/lang/String;)Z", new Object[] { paramString })).booleanValue();
		}

		// Exactly 6 ASCII digits. Null input throws.
		if (!Pattern.compile("^\\d{6}$").matcher(paramString).matches())
			flag = false;
		return flag;
	}
}
