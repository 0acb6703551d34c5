// Replacement for the monkey tool's Base64 helper: encodes bytes as standard Base64 text without line breaks.
package com.alibaba.androidimonkey.utils;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
