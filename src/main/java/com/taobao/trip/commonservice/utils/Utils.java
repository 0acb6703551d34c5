package com.taobao.trip.commonservice.utils;

import java.util.regex.Pattern;

public class Utils {
    private static final Pattern SPECIAL_CHARS = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    /**
     * Removes punctuation and other special characters from a search key and trims it; null
     * becomes "".
     */
    public static String StringFilter(String text) {
        if (text == null) {
            return "";
        }
        return SPECIAL_CHARS.matcher(text).replaceAll("").trim();
    }
}
