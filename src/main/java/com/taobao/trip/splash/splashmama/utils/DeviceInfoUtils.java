/*
 * Turns the active connection into a small network code and holds screen size and density in
 * ScreenParams. getNetworkType asks ConnectivityManager afresh on each call and keeps no state.
 * Its codes follow the same scale as the network field of SplashDeviceData.
 */
package com.taobao.trip.splash.splashmama.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Screen and network facts of the device for the splash requests.
 */
public class DeviceInfoUtils {

    public static class ScreenParams {
        public int width;
        public int height;
        /**
         * 设备密度的1000倍
         */
        public int pixelRatio;
    }

    /**
     * 0 for no or unknown network, 1 for wifi, 2 to 5 for 2G to 5G.
     */
    public static int getNetworkType(Context context) {
        // getSystemService may return null, so a missing manager is handled the same as having no
        // connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, also gives
        // 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Other transports, such as ethernet or bluetooth, give 0 rather than a mobile generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // The subtype names the radio technology, and each group of constants maps to one
        // generation: NETWORK_TYPE_HSPAP returns 3 and NETWORK_TYPE_LTE returns 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Unlisted subtypes, NETWORK_TYPE_UNKNOWN among them, give 0 instead of a guessed
            // generation.
            default:
                return 0;
        }
    }
}
