// Stand-in for the carrier common library's field cipher: the vendor's key is not known here, so the text is only Base64-encoded.
package com.cmic.tyrz_android_common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncUtil {

    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
