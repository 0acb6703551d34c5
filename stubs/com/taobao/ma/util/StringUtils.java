// Replacement for the code-scanning SDK's string helper.
package com.taobao.ma.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
