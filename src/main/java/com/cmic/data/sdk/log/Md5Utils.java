/*
 * MD5 helpers that produce hex strings: md5 hashes a string's UTF-8 bytes into uppercase hex, and
 * md5Bytes hashes raw bytes into lowercase hex.
 */
package com.cmic.data.sdk.log;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {


    /**
     * Returns null for null or empty input, or when MD5 is unavailable; otherwise always 32
     * characters.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes("UTF-8"));
        } catch (Throwable e) {
            return null;
        }
        byte[] encoded = md5.digest();
        char[] ch = new char[32];
        for (int i = 0, k = 0; i < 16; i++) {
            byte byte0 = encoded[i];
            // The byte is sign-extended to int before the shift, so masking with 0xf is needed.
            // For 0xAB, which is -85, (-85 >>> 4) & 0xf gives 0xA and -85 & 0xf gives 0xB,
            // producing "AB".
            ch[k++] = HEX_UPPER[byte0 >>> 4 & 0xf];
            ch[k++] = HEX_UPPER[byte0 & 0xf];
        }
        return new String(ch);
    }

    static char[] HEX_UPPER = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static final char[] HEX_LOWER = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    /**
     * Returns lowercase hex with two characters per digest byte, or null if MD5 is unavailable.
     */
    public static String md5Bytes(byte[] data) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] bytes = messageDigest.digest();
            char[] str = new char[bytes.length * 2];
            int k = 0;
            for (int i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                str[k++] = HEX_LOWER[b>>>4 & 0xf];
                str[k++] = HEX_LOWER[b & 0xf];
            }
            return  new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


}
