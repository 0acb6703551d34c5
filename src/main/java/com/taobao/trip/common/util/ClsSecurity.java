/*
 * Static string checks for phone numbers and postal codes; each method first forwards to $ipChange
 * when that field is set and returns its result.
 */
package com.taobao.trip.common.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.regex.Pattern;

public class ClsSecurity {

	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(914818890);
	}

	public static boolean checkPhone(String phone) {
		boolean flag = true;
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("checkPhone.(Ljava/lang/String;)Z", new Object[] { phone })).booleanValue();
		}

		// Matches exactly 11 digits 0-9 with nothing else around them; the pattern is compiled
		// anew on every call.
		if (!Pattern.compile("^\\d{11}$").matcher(phone).matches())
			flag = false;
		return flag;
	}

	public static boolean validatePhone(String phone) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("validatePhone.(Ljava/lang/String;)Z", new Object[] { phone })).booleanValue();
		}
		// Looser than checkPhone: it accepts a non-blank value that passes Utils.isNumeric and has
		// at most 19 characters.
		if (isBlank(phone))
			return false;
		if (!Utils.isNumeric(phone))
			return false;
		return phone.length() < 20;
	}

	public static boolean isBlank(String text) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("isBlank.(Ljava/lang/String;)Z", new Object[] { text })).booleanValue();
		}

		// trim drops leading and trailing characters up to the space character, so a string of
		// only tabs or newlines counts as blank.
		if ((text == null) || (text.trim().length() <= 0))
			return true;
		return false;
	}

	public static boolean checkPost(String postCode) {
		boolean flag = true;
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("checkPost.(Ljava/lang/String;)Z", new Object[] { postCode })).booleanValue();
		}

		// Needs exactly 6 digits, so "100080" passes and "10008" fails.
		if (!Pattern.compile("^\\d{6}$").matcher(postCode).matches())
			flag = false;
		return flag;
	}
}
