// Replacement for the carrier common library's request helper: a fresh trace id (a dashless random UUID) per request.
package com.cmic.tyrz_android_common.utils;

import java.util.UUID;

public class UmcUtils {

    public static String getTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
