/*
 * Collects device, screen, locale and network facts into a map and reports them as one "$appStart"
 * event through EventReporter.send. Each task carries the context and ids given at construction,
 * and runSafely does all the work in a single pass. The last argument to send is true, so if the
 * post fails or the server rejects it, the event can be queued in EventCache for a later retry.
 */
package com.cmic.promopush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.bridge.MapPutBuilder;

import com.cmic.tyrz_android_common.utils.JsonUtils;
import com.cmic.tyrz_android_common.utils.RzTelephonyUtils;
import com.cmic.tyrz_android_common.utils.ThreadUtils;
import com.cmic.tyrz_android_common.utils.TimeUtils;

import java.util.HashMap;
import java.util.Locale;

class AppStartTask extends ThreadUtils.SafeRunnable {
    final Context context;
    final String appId;
    final String tid;
    /**
     * Passed through unchanged to EventReporter.send, which adds it as a header only when it is
     * non-empty.
     */
    final String rzzzid;

    AppStartTask(Context context, String appId, String tid, String rzzzid) {
        this.context = context;
        this.appId = appId;
        this.tid = tid;
        this.rzzzid = rzzzid;
    }

    @Override
    protected void runSafely() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("brand", Build.BRAND);

        data.put("system", MapPutBuilder.putAndStart(data, "deviceDetail", Build.MODEL, "android")
            .append(Build.VERSION.RELEASE).toString());

        // Width and height stay 0 when no WindowManager is available, so 0 here means unknown
        // rather than a real size; otherwise they are the default display's metrics in pixels.
        int screenWidth = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {

            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();

            defaultDisplay.getMetrics(outMetrics);

            screenWidth = outMetrics.widthPixels;
        }
        data.put("screenWidth", screenWidth);
        int screenHeight = 0;
        WindowManager windowManager2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager2 != null) {

            Display defaultDisplay = windowManager2.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();

            defaultDisplay.getMetrics(outMetrics);

            screenHeight = outMetrics.heightPixels;
        }
        data.put("screenHeight", screenHeight);
        // Each Locale lookup is guarded so that an exception leaves an empty string in the map
        // instead of aborting the report.
        String country = "";
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception unused) {
        }
        data.put("countryCode", country);
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception unused2) {
        }
        data.put("languageCode", language);
        // The operator type is always reported as "0"; nothing on the device is read for it.
        data.put("operatorType", "0");
        data.put("networkType",
            RzTelephonyUtils.getNetworkType(context));
        // Stays "0" when the permission is missing, no TelephonyManager is found, the reflective
        // call fails, or the type matches no case below.
        String networkClass = "0";
        boolean readPhoneStateEnable = false;
        // Without READ_PHONE_STATE the network type stays 0.
        if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            readPhoneStateEnable = true;
        }
        int networkType = 0;
        if (readPhoneStateEnable) {
            TelephonyManager telephonyManager = null;
            if (context != null) {
                telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (telephonyManager != null) {
                // Up to Android P, the int-taking getDataNetworkType is looked up by reflection
                // and passed -1, and any exception falls back to 0. Newer releases call the public
                // no-argument method directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    try {
                        networkType = (Integer) telephonyManager.getClass().getMethod("getDataNetworkType", int.class).invoke(telephonyManager, -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        networkType = 0;
                    }
                } else {
                    networkType = telephonyManager.getDataNetworkType();
                }
            }
        } else {
            networkType = 0;
        }
        // Maps the data network type to its generation (2G/3G/4G/5G)
        switch (networkType) {
            // For example, EDGE gives "1", HSPA gives "2", LTE gives "3" and NR gives "4"; an
            // unknown type of 0 matches no case and keeps "0".
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                networkClass = "1";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                networkClass = "2";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19:
                networkClass = "3";
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                networkClass = "4";
                break;
        }
        data.put("networkClass", networkClass);
        // The map is serialized to JSON as the event data and stamped with the current time;
        // passing true lets EventResponseCallback cache the event on failure.
        EventReporter.send(context, appId, tid, "$appStart", JsonUtils.toJson(data).toString(),rzzzid, TimeUtils.getCurrentTime(), true);
    }
}
