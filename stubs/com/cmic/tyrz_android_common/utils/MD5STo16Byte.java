// Replacement for the carrier common library's MD5 helper: the MD5 of a UTF-8 string as 32 hex digits.
package com.cmic.tyrz_android_common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5STo16Byte {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
