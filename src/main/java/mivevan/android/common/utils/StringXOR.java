/*
 * Base64-decodes a string, XORs each byte with the key's bytes repeated cyclically, and builds a
 * String from the result using the platform default charset. Any failure returns null, including
 * bad Base64 or an empty key, whose zero length makes the modulo throw.
 */
package mivevan.android.common.utils;

import android.util.Base64;

import com.android.alibaba.ip.runtime.IpChange;

public class StringXOR {
	public static transient volatile IpChange $ipChange;

	public static String xorDecode(String encoded, String key) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (String) change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
					new Object[]{encoded, key});
		}
		try {
			return new String(StringXOR.xorBytes(Base64.decode(encoded, Base64.DEFAULT), key.getBytes()));
		} catch(Exception e) {
			return null;
		}
	}

	private  static byte[] xorBytes(byte[] data, byte[] key) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (byte[]) change.ipc$dispatch("", new Object[]{data, key});
		}
		byte[] result = new byte[data.length];
		for(int i = 0; i < data.length; ++i) {
			// The key repeats by index modulo its length: with a three-byte key, data byte 4 uses
			// key byte 1.
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		}

		return result;
	}
}
