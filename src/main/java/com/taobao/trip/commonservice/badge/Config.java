package com.taobao.trip.commonservice.badge;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.badge.Config.
 */
public class Config extends mivevan.android.badge.Config {

    public static String getUserId() {
        return getCurrentUserId();
    }
}
