/*
 * Holds static, mutable values: an application id and a token that starts at zero.
 */
package com.android.tools.ir.server;

public class AppInfo {
    public static String applicationId = "com.taobao.trip.merchant";
    public static long token = 0;
}
