/*
 * Turns data into upper-case hex digests. digestHex hashes a string's UTF-8 bytes and getMd5
 * streams bytes through MD5; both format the result with toHex and return null on any exception.
 * sign, digest and md5Signature only forward to digestHex, so for the same input all four string
 * methods return the same text.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.InputStream;
import java.security.MessageDigest;

public class SignWorker {
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-820516688);
	}

	public static String digestHex(String input) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (String) change.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{input});
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			return toHex(digest.digest(input.getBytes("utf-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public static String sign(String input) {
		return digestHex(input);
	}

	public static String digest(String input) {
		return digestHex(input);
	}

	public static String md5Signature(String input) {
		return digestHex(input);
	}

	/**
	 * MD5 of everything left in the stream, as upper-case hex. The stream is read to its end and
	 * left open; a read failure returns null.
	 */
	public static String getMd5(InputStream input) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = input.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (String) change.ipc$dispatch("a.([B)Ljava/lang/String;", new Object[]{bytes});
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF reads the signed byte as 0 to 255, so -1 becomes "ff" rather than
			// eight f digits; a single digit gets padded, so 10 becomes "0a".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append("0").append(hex);
			} else {
				sb.append(hex);
			}
		}
		// Each byte yields exactly two characters, and upper-casing turns "0a" into "0A".
		return sb.toString().toUpperCase();
	}
}
