package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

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

	private static String toHex(byte[] bytes) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (String) change.ipc$dispatch("a.([B)Ljava/lang/String;", new Object[]{bytes});
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append("0").append(hex);
			} else {
				sb.append(hex);
			}
		}
		return sb.toString().toUpperCase();
	}
}
