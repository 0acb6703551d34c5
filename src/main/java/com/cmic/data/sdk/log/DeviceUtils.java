/*
 * Static helpers that read app and device facts for the logging code: the package name, the
 * signing certificate, the app version, the locale country and language, a millisecond timestamp
 * and a random trace id. The locale and package-name getters swallow exceptions and pass their
 * results through orEmpty, so callers get "" rather than null.
 */
package com.cmic.data.sdk.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    public final static int flag;

    static {
        flag = 0;
        new ArrayList<String>() {
            {
                add("9774d56d682e549c");
                add("0123456789abcdef");
            }
        };
    }

    /**
     * Returns the caller's package name, or "" when the lookup throws or yields null or empty.
     */
    public static String getPackageName2(Context context) {

        String packageName = "";

        try {
            packageName = context.getPackageName();
        } catch (Exception ignored) {
        }

        return orEmpty(packageName);
    }

    /**
     * Maps null and empty strings to "" and returns anything else unchanged.
     */
    private static String orEmpty(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        } else {
            return packageName;
        }
    }

    /**
     * Returns the raw bytes of the package's first signing certificate. It returns null when the
     * package is not installed or when the returned package name differs from pkg.
     */
    public static byte[] getSignature(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (packInfo.packageName.equals(pkg)) {
            return packInfo.signatures[0].toByteArray();
        }
        return null;
    }

    public static String getCountry2() {
        String country = "";

        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception ignored) {
        }

        return orEmpty(country);
    }

    /**
     * Null becomes "". A string longer than 2001 characters is cut to its first 2000, then every
     * backslash and vertical bar is removed.
     */
    protected static String sanitize(String in) {
        if (in == null) {
            return "";
        }

        if (in.length() > 2001) {
            in = in.substring(0, 2000);
        }

        in = in.replace("\\", "");
        in = in.replace("|", "");

        return in;
    }

    /**
     * Produces a 17-digit string, from year down to milliseconds, in the device's default time
     * zone. EventTask uses it for startTime and sendTime, and HttpPoster uses it for the timestamp
     * header.
     */
    public static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String getLanguage2() {
        String language = "";

        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
        }

        return orEmpty(language);
    }

    /**
     * Reads versionName through the application context; any failure, or a null version name,
     * yields "".
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";

        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orEmpty(appVersion);
    }

    /**
     * A random UUID has 36 characters, so dropping its four hyphens leaves a 32-character
     * lowercase hex id. It is sent as the traceId header and kept with cached events.
     */
    public static String newTraceId() {
        UUID uuid = UUID.randomUUID();
        String string = uuid.toString();
        string = string.replace("-", "");
        return string;
    }


}
