/*
 * Reads device facts from system services: the Android ID, the network class, the operator name
 * and carrier code, and screen size and density. Each lookup catches Throwable and returns a
 * fallback value instead of throwing. The fallbacks are null, NETWORK_NONE, or a ScreenParams that
 * may be only partly filled. getCarrier is derived from getNetworkOperatorName; the other methods
 * are independent.
 */
package com.taobao.trip.commonbusiness.alimama.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import mivevan.android.uniapi.UniApi;

public class AlimamaDeviceInfoUtils {

    private static final String TAG = "AlimamaDeviceInfoUtils";

    /**
     * Codes returned by getNetworkState. NETWORK_MOBILE stands for mobile data whose type is not
     * one of the listed 2G, 3G or 4G types.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_MOBILE = 3;
    public static final int NETWORK_2G = 4;
    public static final int NETWORK_3G = 5;
    public static final int NETWORK_4G = 6;

    /**
     * Returns null if the settings lookup throws.
     */
    public static String getAndroidId(@NonNull Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        return androidId;
    }

    /**
     * Returns NETWORK_NONE when there is no connectivity manager, no available active network, no
     * telephony manager, or when an exception occurs. It returns NETWORK_WIFI when Wi-Fi is
     * connected or connecting; otherwise the mobile network type is classified.
     */
    public static int getNetworkState(Context context) {
        int netState = NETWORK_NONE;

        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {

                    // Wi-Fi is checked through its own NetworkInfo rather than the active
                    // network's type. A Wi-Fi link that is still connecting therefore reports WIFI
                    // even while mobile data is active.
                    NetworkInfo info = connectMgr
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (info != null) {
                        NetworkInfo.State wifiState = info.getState();
                        if (wifiState != null
                                && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                            return NETWORK_WIFI;
                        }
                    }
                    // not on Wi-Fi: classify the mobile network type
                    TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Without a telephony manager the result stays NETWORK_NONE, even though a
                    // network is available.
                    if (telMgr != null) {
                        int subType = telMgr.getNetworkType();

                        switch (subType) { // 2G
                            case TelephonyManager.NETWORK_TYPE_GPRS: // 2.5G
                            case TelephonyManager.NETWORK_TYPE_CDMA: // 2.5G
                            case TelephonyManager.NETWORK_TYPE_EDGE: // 2.75G
                            case TelephonyManager.NETWORK_TYPE_IDEN: // 2.5G
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                netState = NETWORK_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                                netState = NETWORK_4G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
                            case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G
                            case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.75G
                            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
                            case TelephonyManager.NETWORK_TYPE_HSPA: // 3.5G
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP: // 3.5G
                                netState = NETWORK_3G;
                                break;
                            // Any type not listed above, NETWORK_TYPE_UNKNOWN included, maps to
                            // NETWORK_MOBILE.
                            default:
                                netState = NETWORK_MOBILE;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return netState;
    }

    /**
     * Builds "NAME_CODE": NAME is the SIM operator name if it is set, otherwise the network
     * operator name, and CODE is the SIM operator code. If no code is set the result ends in "_".
     * If both names are empty the method returns null.
     */
    public static String getNetworkOperatorName(@NonNull Context context) {
        try {
            StringBuilder opName = new StringBuilder();
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager == null) {
                return null;
            }
            String simOp = telManager.getSimOperatorName();
            if (!TextUtils.isEmpty(simOp)) {
                opName.append(simOp);
            } else {
                simOp = telManager.getNetworkOperatorName();
                if (TextUtils.isEmpty(simOp)) {
                    return null;
                }
                opName.append(simOp);
            }
            opName.append("_");

            simOp = telManager.getSimOperator();
            if (!TextUtils.isEmpty(simOp)) {
                opName.append(simOp);
            }

            if (opName.length() > 1) {
                return opName.toString();
            }
        } catch (Throwable e) {
            // On failure the method logs a warning and returns null.
            UniApi.c().w("getNetworkOperatorName failed", e);
        }
        return null;
    }

    /**
     * 1：中国移动
     * 2：中国联通
     * 3：中国电信
     * 4: 其他
     */
    public static int getCarrier(Context context) {
        // Returns 5 when no operator name is available, a value the comment above does not list.
        // The checks are substring tests on the combined string, in order, so the first match
        // wins.
        String operatorName = getNetworkOperatorName(context);
        if (TextUtils.isEmpty(operatorName)) {
            return 5;
        }
        if (operatorName.contains("中国移动")) {
            return 1;
        }
        if (operatorName.contains("中国联通")) {
            return 2;
        }
        if (operatorName.contains("中国电信")) {
            return 3;
        }
        return 4;
    }

    /**
     * Screen facts: real display size in pixels, density in dpi, density in thousandths of the 160
     * dpi baseline, and the diagonal in inches. Every field is left at zero if the lookup fails
     * before it is set.
     */
    public static class ScreenParams {
        public int screenWidth;
        public int screenHeight;
        public int screenDensity;
        public int screenDprm;
        public double screenInch;
    }

    public static ScreenParams getScreenParams(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ScreenParams params = new ScreenParams();
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            display.getMetrics(metrics);
            Point point = new Point();
            // getRealSize includes system decorations, so the width and height can be larger than
            // the size available to the app.
            display.getRealSize(point);
            params.screenWidth = point.x;
            params.screenHeight = point.y;
            params.screenDensity = metrics.densityDpi;
            // Integer division truncates the result: 480 dpi gives 480 * 1000 / 160 = 3000, and
            // 420 dpi gives 2625.
            params.screenDprm = (params.screenDensity * 1000) / 160;

            // The pixel counts are divided by the float dpi fields, so no truncation occurs.
            // Example: 1000 px wide at 400 xdpi is 2.5 in, and 2000 px high at 400 ydpi is 5 in,
            // giving sqrt(6.25 + 25) ≈ 5.59 in.
            params.screenInch = Math.sqrt(Math.pow(params.screenHeight / metrics.ydpi, 2) + Math.pow(params.screenWidth / metrics.xdpi, 2));
        } catch (Throwable e) {
            // Fields assigned before an exception keep their values, and the partly filled object
            // is still returned.
            UniApi.c().w(TAG, e);
        }
        return params;
    }
}
