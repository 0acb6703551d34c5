/*
 * Gathers independent static helpers for app flags and version, device ids and network type,
 * string and url parsing, keyboard control, and copying or deleting files. Most methods work only
 * on their arguments. The class holds two pieces of shared state: the public foreground flag,
 * which outside lifecycle code writes, and the uncaught-exception handler read once when the class
 * loads. Many helpers catch their own exceptions and return a neutral value such as "", false,
 * "NONE" or the input itself, so callers check the result instead of catching.
 */
package com.taobao.trip.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers about the app, the device, strings, urls and files.
 */
public class Utils {
    /**
     * Set by the application's lifecycle tracking: true while one of its activities is started.
     */
    public static boolean mIsApplicationOnForcekground = false;

    /**
     * The handler installed when this class was loaded, before any crash catcher replaced it.
     */
    private static final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * A null context falls back to the application.
     */
    public static boolean isDebugable(Context context) {
        if (context == null) {
            context = StaticContext.context();
        }
        // If the application context is missing as well, the answer is false.
        if (context == null) {
            return false;
        }
        try {
            // Reads the debuggable bit from the installed application's flags; any failure while
            // reading it counts as not debuggable.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when target equals one of the candidates.
     */
    public static boolean multiEquals(String target, String... candidates) {
        if (candidates != null) {
            for (String candidate : candidates) {
                // TextUtils.equals handles null, so a null target matches a null candidate; with
                // no candidates the loop never runs and the result is false.
                if (TextUtils.equals(target, candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The full version name, e.g. "9.2.4.101".
     */
    public static String GetAllAppVersion(Context context) {
        try {
            // Flag 0 asks only for basic package info; versionName can be null, and GetAppVersion
            // handles that.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // A null context or a missing package is logged and turned into "", so no exception
            // reaches callers.
            Log.w("StackTrace", e);
            return "";
        }
    }

    /**
     * The first three parts of the version name, e.g. "9.2.4" for "9.2.4.101".
     */
    public static String GetAppVersion(Context context) {
        String version = GetAllAppVersion(context);
        if (version == null) {
            return "";
        }
        // split takes a regex, so the dot is escaped; "10.1" splits into two parts and is returned
        // as is, and "" splits into one part and comes back as "".
        String[] parts = version.split("\\.");
        if (parts.length <= 3) {
            return version;
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28.0, so 28 px; the cast truncates toward zero, so negative
        // values round differently.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getTTID(Context context) {
        return UniApi.getEnvironment().getTtid();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLocalDeviceID(Context context, String appKey) {
        return PhoneInfo.getDeviceId(context);
    }

    /**
     * The device IMEI, or "" when the device does not give it out.
     */
    public static String GetImeiNum(Context context) {
        try {
            // Reading the id can throw SecurityException without the phone-state permission; any
            // throwable gives "".
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The subscriber IMSI, or "" when the device does not give it out.
     */
    public static String GetImsiNum(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * A null context falls back to the application.
     */
    public static boolean isNetworkAvailable(Context context) {
        return EnvironUtils.isNetworkAvailable(context);
    }

    /**
     * "WF" on wifi, "2G", "3G" or "4G" on mobile data, "NONE" without a network.
     */
    public static String getWifiOr2gOr3G(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as "NONE".
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WF";
            }
            // Only the five listed subtypes count as 2G and only LTE as 4G; any other value,
            // unknown ones included, falls to the default and is reported as "3G".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "3G";
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the network-state permission is
            // missing, is reported as no network.
            return "NONE";
        }
    }

    /**
     * The YunOS runtime reports a "lemur" virtual machine.
     */
    public static boolean isYunOs() {
        String vmName = System.getProperty("java.vm.name");
        // java.vm.name can be absent, which gives false; the match is case-insensitive and looks
        // for a substring, not the exact name.
        return vmName != null && vmName.toLowerCase(Locale.ROOT).contains("lemur");
    }

    public static boolean isYunOsDevice() {
        // Also true when the ro.yunos.version Java system property is non-empty, even if the VM
        // name does not match.
        return isYunOs() || !TextUtils.isEmpty(System.getProperty("ro.yunos.version"));
    }

    /**
     * True when the pattern is found in the input; a null input or bad pattern is false.
     */
    public static boolean patternCheck(String input, String regex) {
        if (input == null || regex == null) {
            return false;
        }
        try {
            // find() searches anywhere in the input, so "\d+" matches "a1b"; an invalid regex
            // throws PatternSyntaxException, which becomes false. The pattern is compiled again on
            // every call.
            return Pattern.compile(regex).matcher(input).find();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit but no sign, space or decimal
            // point, so "-1" and "1.5" are false.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Schemes a web view loads itself; any other scheme is for the system to open.
     */
    public static boolean isStandardScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A url without a scheme, such as a relative path, parses to a null scheme and counts as
        // standard; "tel:123" gives "tel", which is not listed, so the result is false.
        String scheme = Uri.parse(url).getScheme();
        // Lower-casing first lets "HTTPS" match too.
        return scheme == null || multiEquals(scheme.toLowerCase(Locale.ROOT), "http", "https", "file", "about", "javascript", "data");
    }

    /**
     * The input itself when it cannot be decoded.
     */
    public static String decodeURL(String url) {
        if (url == null) {
            return null;
        }
        try {
            // UTF-8 decoding also turns '+' into a space, so "a%2Fb+c" becomes "a/b c"; a
            // malformed escape such as "%zz" throws IllegalArgumentException, and the input is
            // returned unchanged.
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * The query parameters of the url, still encoded.
     */
    public static Map<String, String> getParametersFromUrl(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        String query = url.substring(index + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        // Trace for "x?a=1&b&=c&a=2#f": the query is "a=1&b&=c&a=2"; a maps to "1" and is then
        // overwritten by "2", b maps to "", and "=c" has its '=' at index 0, so it is dropped;
        // empty pairs from "&&" are skipped.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                params.put(pair, "");
            }
        }
        return params;
    }

    public static Uri removeUriQueryParameter(Uri uri, String key) {
        // The query is cleared and every other parameter is re-added. getQueryParameters decodes
        // and appendQueryParameter encodes again, so the encoding can change. Values also regroup
        // by name in first-seen order: removing c from "a=1&b=2&a=3&c=4" gives "a=1&a=3&b=2".
        // Opaque uris such as mailto make getQueryParameterNames throw.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!TextUtils.equals(name, key)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build();
    }

    public static Bundle convertArguments(Map<String, Object> arguments) {
        return ConvertUtils.mapToBundle(arguments);
    }

    /**
     * The charset of the Content-Type header, "utf-8" when there is none.
     */
    public static String parseCharSetName(Map<String, List<String>> headers) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Header names are compared ignoring case, and a null key, which HttpURLConnection
                // uses for the status line, is skipped.
                if (entry.getKey() != null && "content-type".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
                    for (String value : entry.getValue()) {
                        int index = value == null ? -1 : value.toLowerCase(Locale.ROOT).indexOf("charset=");
                        if (index >= 0) {
                            // Trace for "text/html; charset=GBK; q=1": "charset=" is 8 characters,
                            // leaving "GBK; q=1", and cutting at ';' gives "GBK", case kept. The
                            // first value that holds a charset wins.
                            String charset = value.substring(index + 8).trim();
                            int end = charset.indexOf(';');
                            return end >= 0 ? charset.substring(0, end).trim() : charset;
                        }
                    }
                }
            }
        }
        return "utf-8";
    }

    public static String byteToHexString(byte[] bytes) {
        // bytes must not be null; the builder is sized for exactly two characters per byte.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps signed bytes to 0..255, so -1 prints as "ff" and 10 as "0a",
            // always two lowercase digits.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String getFormattedTime(long timeMillis) {
        // A new SimpleDateFormat on each call means no formatter is shared between threads; the
        // default locale and time zone apply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(timeMillis);
    }

    /**
     * True when the app version differs from the one stored last time.
     */
    public static boolean checkNeedUpdate(Context context, String storedFlag, String flag) {
        // TextUtils.equals handles null: two nulls count as equal and mean no update, while null
        // against a value means an update.
        return !TextUtils.equals(storedFlag, flag);
    }

    public static void hideKeyboard(EditText editText, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden; a null
        // activity is tolerated.
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(EditText editText, Activity activity) {
        // Focus is requested first because the input method shows only for the focused view;
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void restoreDefaultUncaughtExceptionHandler() {
        // Puts back the handler read when Utils was initialised; a handler installed before that
        // point is the one that returns.
        Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
    }

    /**
     * Deletes everything inside the directory, keeping the directory itself.
     */
    public static void delAllFile(String path) {
        File dir = new File(path);
        // listFiles returns null when the path is not a readable directory, so a missing path or a
        // plain file does nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory; delete results are ignored, so anything left over goes unreported.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * Copies a file or a directory tree; false when any part fails.
     */
    public static boolean copy(String src, String dst) {
        File source = new File(src);
        File target = new File(dst);
        if (source.isDirectory()) {
            // An existing target directory is reused, and same-named files inside it are
            // overwritten.
            if (!target.exists() && !target.mkdirs()) {
                return false;
            }
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    // The first child that fails stops the copy and returns false, leaving the
                    // part already copied in place.
                    if (!copy(new File(source, child).getAbsolutePath(), new File(target, child).getAbsolutePath())) {
                        return false;
                    }
                }
            }
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // FileOutputStream truncates an existing target and needs its parent directory to
            // exist; otherwise FileNotFoundException, an IOException, makes the result false.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream; only the bytes actually read are written, in 8 KB
            // chunks.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.w("StackTrace", e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
