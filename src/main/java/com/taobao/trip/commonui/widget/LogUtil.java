/*
 * Static logging front: most message-only calls go to the UniApi logger, while the Throwable
 * overloads of d, i, v and w, and w with only a Throwable, go to android.util.Log. A shared
 * logInfo map holds device and version details; init must run first, since until then getLogInfo
 * returns null and update_version does nothing.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import com.taobao.trip.commonui.util.UIUtils;

public class LogUtil {

    public static boolean DBG_THROWEXCETON = true;
    /**
     * Public and mutable; setting it false makes toast show nothing.
     */
    public static boolean DBG_TOAST = true;
    private static HashMap<Integer, String> levelNames;
    /**
     * Stays null until init, which stores the caller's map itself rather than a copy.
     */
    private static HashMap<String, String> logInfo;

    private synchronized static void writeLog(int nLevel, String strTag, String strMessage) {
    }

    public static void d(String strTag, String strMessage) {
        UniApi.getLogger().d(strTag, strMessage);
    }

    public static void e(String strTag, String strMessage) {
        UniApi.getLogger().e(strTag, strMessage);
    }

    /**
     * Uses Log.DEBUG as the level; the overload taking nLevel lets callers choose another
     * priority.
     */
    public synchronized static void f(String strTag, String strMessage) {
        writeLog(Log.DEBUG, strTag, strMessage);
    }

    public static HashMap<String, String> getLogInfo() {
        return logInfo;
    }

    public static void i(String strTag, String strMessage) {
        UniApi.getLogger().i(strTag, strMessage);
    }

    /**
     * Later changes to info by the caller show up here and the reverse, because the same map is
     * kept. A null info throws NullPointerException at the first put.
     */
    public static void init(Context context, final HashMap<String, String> info) {
        logInfo = info;
        logInfo.put("phonetype=", UIUtils.getPhoneType());
        logInfo.put("os=", UIUtils.getOsVersion());
    }

    public static void toast(Context context, String msg) {
        if (DBG_TOAST)
            UIHelper.showToast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Appends "v" and the new version to the current "version=" value: "1.0" with "2.0" gives
     * "1.0v2.0", and each further call grows it again. With no entry present, StringBuilder
     * appends "null", giving "nullv2.0".
     */
    public static void update_version(String newVersion) {
        if (logInfo != null) {
            String version = logInfo.get("version=");
            StringBuilder sb = new StringBuilder();
            sb.append(version);
            sb.append("v");
            sb.append(newVersion);
            UniApi.getLogger().d("update_version", sb.toString());
            logInfo.remove("version=");
            logInfo.put("version=", sb.toString());
        }
    }

    public static void v(String strTag, String strMessage) {
        UniApi.getLogger().v(strTag, strMessage);
    }

    public static void w(String strTag, String strMessage) {
        UniApi.getLogger().w(strTag, strMessage);
    }

    /**
     * Unlike d(tag, msg), this goes directly to android.util.Log, not to the UniApi logger.
     */
    public static void d(String strTag, String strMessage, Throwable e) {
        Log.d(strTag, strMessage, e);
    }

    /**
     * Among the Throwable overloads, only e routes through UniApi.
     */
    public static void e(String strTag, String strMessage, Throwable e) {
        UniApi.getLogger().e(strTag, strMessage, e);
    }

    public static void i(String strTag, String strMessage, Throwable e) {
        Log.i(strTag, strMessage, e);
    }

    public static void v(String strTag, String strMessage, Throwable e) {
        Log.v(strTag, strMessage, e);
    }

    public static void w(String strTag, String strMessage, Throwable e) {
        Log.w(strTag, strMessage, e);
    }

    public synchronized static void f(int nLevel, String strTag, String strMessage) {
        writeLog(nLevel, strTag, strMessage);
    }

    /**
     * Private, so only the class itself can create an instance; it fills levelNames with each Log
     * priority from VERBOSE to ERROR mapped to its one-letter tag.
     */
    private LogUtil() {
        levelNames = new HashMap<Integer, String>();
        levelNames.put(Log.VERBOSE, "V");
        levelNames.put(Log.DEBUG, "D");
        levelNames.put(Log.INFO, "I");
        levelNames.put(Log.WARN, "W");
        levelNames.put(Log.ERROR, "E");
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void w(String strTag, Throwable e) {
        Log.w(strTag, e);
    }
}
