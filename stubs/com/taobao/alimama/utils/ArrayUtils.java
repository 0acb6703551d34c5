// Replacement for the ad SDK's array helper: equal contents in the same order.
package com.taobao.alimama.utils;

import java.util.Arrays;

public class ArrayUtils {

    public static boolean isEqual(String[] first, String[] second) {
        return Arrays.equals(first, second);
    }
}
