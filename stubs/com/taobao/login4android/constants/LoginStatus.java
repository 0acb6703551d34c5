// Stand-in for the account SDK's login-status flags: whether a sign-in is under way, and the last cookie refresh.
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {
    private static volatile boolean logining = false;
    private static volatile long lastRefreshCookieTime = 0L;

    public static void init(Context context) {
        logining = false;
    }

    public static boolean isLogining() {
        return logining;
    }

    public static void setLogining(boolean value) {
        logining = value;
    }

    public static void resetLoginFlag() {
        logining = false;
    }

    public static void setLastRefreshCookieTime(long time) {
        lastRefreshCookieTime = time;
    }
}
