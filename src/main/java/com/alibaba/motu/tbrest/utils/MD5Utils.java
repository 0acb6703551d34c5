/*
 * Computes MD5 digests of byte arrays and renders them as lowercase hexadecimal text; md5Hex
 * chains md5 and toHex.
 */
package com.alibaba.motu.tbrest.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	/**
	 * Maps a 4-bit value from 0 to 15 to its lowercase hex character.
	 */
	public static char[] hexDigits;

	static {
		ReportUtil.addClassCallTime(-1055213485);
		hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	}

	public static String toHex(byte[] digest) {
		StringBuilder retVal = new StringBuilder(digest.length << 1);
		for (int i = 0; i < digest.length; i++) {
			// Each byte yields two characters, high nibble first. For 0xA3, masking gives 0xA0,
			// shifting gives 10 and so 'a', then 0x3 gives '3'.
			retVal.append(hexDigits[(digest[i] & 0xF0) >>> 4]).append(hexDigits[digest[i] & 0xF]);
		}
		return retVal.toString();
	}

	public static String md5Hex(byte[] data) {
		if (data != null) {
			byte[] digest = md5(data);
			if (digest != null) {
				return toHex(digest);
			}
		}
		// Null input, or a runtime without MD5, yields this fixed string instead of null.
		return "0000000000000000";
	}

	public static byte[] md5(byte[] data) {
		if (data != null) {
			try {
				MessageDigest sig = MessageDigest.getInstance("MD5");
				sig.update(data);
				byte[] signature = sig.digest();
				return signature;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
