/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex digits; null or empty input, or a missing MD5 algorithm, yields an empty string.
 */
package com.efs.sdk.base.core.util.hash;

import com.efs.sdk.base.core.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class Md5Util2 {
    public static String md5(String raw) {
        String md5 = "";
        if (null != raw && 0 < raw.length()) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] result = messageDigest.digest(raw.getBytes());
                BigInteger bigInteger = new BigInteger(1, result);
                // Signum 1 reads the digest as a non-negative number, and %032x puts back leading
                // zero digits that the number drops, so a successful result is 32 characters.
                md5 = String.format(Locale.CHINA, "%032x", bigInteger);
            } catch (NoSuchAlgorithmException e) {
                Log.error("WPK.DE", "md5 error", e);
            }
        }
        return md5;
    }
}
