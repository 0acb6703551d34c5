// Replacement for the carrier common library's device helper: an install id kept in preferences, and the network type ("WIFI", "MOBILE" or "NONE").
package com.cmic.tyrz_android_common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.UUID;

public class RzTelephonyUtils {

    public static synchronized String getAid() {
        SPUtils sp = SPUtils.getInstance("rz_device");
        String aid = sp.getString("aid", "");
        if (TextUtils.isEmpty(aid)) {
            aid = UUID.randomUUID().toString().replace("-", "");
            sp.putString("aid", aid, true);
        }
        return aid;
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        } catch (Exception e) {
            return "NONE";
        }
    }
}
