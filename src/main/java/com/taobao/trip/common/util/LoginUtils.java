package com.taobao.trip.common.util;

/**
 * The request code of the login in progress; the login broadcasts are answered with it.
 */
public class LoginUtils {

    public static int requestCode;

    private LoginUtils() {
    }
}
