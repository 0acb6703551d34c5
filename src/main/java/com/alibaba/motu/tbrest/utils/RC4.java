/*
 * Applies the RC4 stream cipher in place to a byte array, using the key string held in encrypt.
 * initKey builds a 256-entry permutation from the key, and applyKeyStream steps through it to XOR
 * keystream bytes into the data.
 */
package com.alibaba.motu.tbrest.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class RC4 {
	static {
		ReportUtil.addClassCallTime(-1919538781);
	}

	// 用户计算有用的状态信息，每次调用都会更新
	private static class RC4Key {
		int i;
		int j;
		int[] s = new int[256];

		static {
			ReportUtil.addClassCallTime(1380970845);
		}
	}
	
	/**
	 * 加密
	 * @param rawText
	 */
	public static byte[] encrypt(byte[] rawText){
		String key = "RC4_KEY_PLACEHOLDER";
		return encryptWithKey(rawText,key);
	}

	private static byte[] encryptWithKey(byte[] rawtext, String key) {
		if (rawtext == null || key == null) {
			return null;
		}
		RC4Key rc4Key = initKey(key);
		if (rc4Key != null) {
			return applyKeyStream(rawtext, rc4Key);
		}else {
			return null;
		}
	}

	// S盒置换,生成三元组
	private static RC4Key initKey(String key) {
		if(key==null){
			return null;
		}
		
		int temp;
		RC4Key rc4Key = new RC4Key();
		for (int i = 0; i < 256; i++) {
			rc4Key.s[i] = i;
		}
		rc4Key.i = 0;
		rc4Key.j = 0;
		for (int i = 0, j = 0; i < 256; i++) {
			try {
				// Key characters are added by their char values and repeat cyclically over the 256
				// steps. An empty key makes the modulo throw, so initKey returns null.
				j = (key.charAt(i % key.length()) + rc4Key.s[i] + j) % 256;
				temp = rc4Key.s[i];
				rc4Key.s[i] = rc4Key.s[j];
				rc4Key.s[j] = temp;
			} catch (Exception e) {
				return null;
			}
		}
		return rc4Key;
	}

	// 密钥流异或密文或明文
	private static byte[] applyKeyStream(byte[] cipherOrplainText, RC4Key rc4) {
		if (cipherOrplainText == null || rc4 == null) {
			return null;
		}
		int i = rc4.i, j = rc4.j, temp;
		for (int m = 0; m < cipherOrplainText.length; m++) {
			i = (i + 1) % 256;
			j = (rc4.s[i] + j) % 256;
			temp = rc4.s[i];
			rc4.s[i] = rc4.s[j];
			rc4.s[j] = temp;
			int t = (rc4.s[i] + rc4.s[j]) % 256;
			// The input array itself is overwritten and returned.
			cipherOrplainText[m] = (byte) (cipherOrplainText[m] ^ rc4.s[t]);
		}
		rc4.i = i;
		rc4.j = j;
		return cipherOrplainText;
	}
}
