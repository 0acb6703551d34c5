/*
 * Computes MD5 digests with the JDK MessageDigest and renders them as lowercase hex, two
 * characters per byte. md5Hex chains md5Digest and toHexString, and returns a fixed fallback
 * string when no digest is produced.
 */
package com.alibaba.androidimonkey.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成MD5
 */
public class MD5Utils {

    public static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * @param bytes 需要转换的byte数组
     * @return 十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        // Capacity is twice the byte count, because each byte becomes two hex digits.
        StringBuilder stringbuilder = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, with masking to drop sign extension: byte 0xA5 (-91) gives (0xA5
            // & 240) >>> 4 = 10, so 'a', then & 15 = 5, so '5', giving "a5".
            stringbuilder.append(hexDigits[(bytes[i] & 240) >>> 4]);
            stringbuilder.append(hexDigits[bytes[i] & 15]);
        }
        return stringbuilder.toString();
    }

    /**
     * 加密
     *
     * @param bytes 需要md5的byte数组
     * @return 加密后的md5
     */
    public static String md5Hex(byte[] bytes) {
        byte[] digest = md5Digest(bytes);
        // A null digest comes from null input or an unavailable MD5 algorithm.
        if (digest == null) {
            return "0000000000000000";
        }
        return toHexString(digest);
    }

    /**
     * Returns null for null input, or when MD5 is unavailable; in that case the exception is
     * printed, not rethrown.
     */
    public static byte[] md5Digest(byte[] bytes) {
        byte[] digest = null;
        if (bytes != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytes);
                digest = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return digest;
    }

}
