/*
 * Answers questions about the environment: whether the app is debuggable, the connection type,
 * whether a network is available, and the oaid device id. getOaid checks memory first, then the
 * zenvelix_common_identify preferences, and only then OpenDeviceId.a. It writes the result back to
 * preferences and sets a flag that stops later calls from looking again, even when the result was
 * empty.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.openid.OpenDeviceId;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class EnvironUtils {
    private static String oaid;
    public final static int DEFAULT_CODE = 0;
    /**
     * The check and the set are separate steps, so two threads making the first call together may
     * both run the lookup.
     */
    private static AtomicBoolean oaidFetched = new AtomicBoolean(false);

    public static boolean isDebuggable() {
        ApplicationInfo applicationInfo = StaticContext.getContext().getApplicationInfo();
        // Tests bit value 2 of the application flags; a null ApplicationInfo counts as not
        // debuggable.
        return applicationInfo != null && (applicationInfo.flags & 2) != 0;
    }

    /**
     * Whether the old-version compatibility paths are switched off. They stay on here.
     */
    public static boolean isLegacyDisabled() {
        return false;
    }

    public static String getNetworkType(Context context) {
        // A missing ConnectivityManager gives none instead of an exception.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return "none";
        } else {
            // Network type 1 is checked before type 0, so when both are connected the answer is
            // wifi; if neither is connected the answer is none.
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(1);
            if (wifiNetworkInfo != null) {
                NetworkInfo.State wifiNetworkStatus = wifiNetworkInfo.getState();
                if (NetworkInfo.State.CONNECTED == wifiNetworkStatus) {
                    return "wifi";
                }
            }

            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(0);
            if (mobileNetworkInfo != null) {
                NetworkInfo.State mobileNetworkStatus = mobileNetworkInfo.getState();
                if (NetworkInfo.State.CONNECTED == mobileNetworkStatus) {
                    return "gprs";
                }
            }

            return "none";
        }
    }

    /**
     *  获取设备唯一id
     */
    @WorkerThread
    public static String getOaid() {
        // Reads from preferences, the id source and a synchronous commit, which fits the
        // WorkerThread annotation on this method.
        if (TextUtils.isEmpty(oaid) && !oaidFetched.get()) {
            SharedPreferences preferences = FSharedPreferences.getPreferences("zenvelix_common_identify");

            if (preferences != null) {
                String cacheOaid = preferences.getString("zenvelix_common_oaid", null);
                // A cached id wins, and OpenDeviceId.a is consulted only when nothing usable was
                // stored.
                if (!TextUtils.isEmpty(cacheOaid)) {
                    oaid = cacheOaid;
                }
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = OpenDeviceId.a(StaticContext.getContext());
            }
            if (preferences != null) {
                // Writes back even when the value came from the cache.
                preferences.edit().putString("zenvelix_common_oaid", oaid).commit();
            }
            oaidFetched.set(true);
        }
        return oaid;
    }

    public static boolean isNetworkAvailable(@Nullable Context context) {
        // A null context falls back to the shared StaticContext, and any exception gives false.
        if (context == null) {
            context = StaticContext.getContext();
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return false;
    }
}
