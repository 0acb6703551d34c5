/*
 * Computes an HMAC-SHA1 digest with the JCA Mac API and turns it into a hex string.
 * computeHmacSha1 encodes the key and data as UTF-8, runs the Mac, and passes the raw digest to
 * toHexChars. Empty input and any exception both come back as null.
 */
package com.taobao.slide.util;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    static {
        ReportUtil.a(2024691493);
    }

    /**
     * Sixteen-entry lookup table, indexed by a nibble value from 0 to 15.
     */
    private final static char[] HEX_DIGITS = new char[]{0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66};

    /**
     * Returns the lowercase hex HMAC-SHA1 of the data, or null on empty input or failure.
     */
    public static String computeHmacSha1(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // getBytes("UTF-8") declares a checked UnsupportedEncodingException, which the catch
            // below also turns into null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
            mac.init(keySpec);
            byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
            char[] hexChars = toHexChars(digest);
            return hexChars == null ? null : new String(hexChars);
        } catch (Exception e) {
            return null;
        }

    }

    private static char[] toHexChars(byte[] bytes) {
        // Two characters per byte, so a 20-byte SHA-1 digest yields a 40-character string.
        char[] chars = new char[bytes.length << 1];

        int byteIndex = 0;
        for (int charIndex = 0; byteIndex < bytes.length; ++byteIndex) {
            // Masking before the shift drops sign extension: byte 0xAB is the int -85, 240 & it is
            // 0xA0, and >>> 4 gives index 10. The next line takes 15 & it, which is index 11.
            chars[charIndex++] = HEX_DIGITS[(240 & bytes[byteIndex]) >>> 4];
            chars[charIndex++] = HEX_DIGITS[15 & bytes[byteIndex]];
        }

        return chars;
    }
}
