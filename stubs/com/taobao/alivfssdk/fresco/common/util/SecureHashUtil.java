// Replacement for the file cache's key hashing: SHA-1 of the bytes as lowercase hex.
package com.taobao.alivfssdk.fresco.common.util;

import java.security.MessageDigest;

public class SecureHashUtil {
    public static String a(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
