/*
 * Helpers for the router: one flags a repeat open of the same url within a second, the other finds
 * which activity of this app resolves an intent. The fast-click check keeps its last url and time
 * in static fields shared by all callers. Every call that has intent data overwrites them, so each
 * answer depends on the previous call.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.Iterator;
import java.util.List;

import app.bridge.ThreeStringBuilder;

class UrlRouterUtils {
    /**
     * Url seen by the previous shouldIntercept call that had data; it may hold null when a
     * container intent lacked its "url" extra.
     */
    private static String lastUrl = "";
    /**
     * Millis of that previous call; starts at class-load time.
     */
    private static long lastClickTime = System.currentTimeMillis();

    UrlRouterUtils() {
    }

    // The same url opened again within one second counts as a fast click
    static boolean shouldIntercept(Intent intent) {
        Uri data = intent.getData();
        // Without data nothing is compared, and the stored url and time stay as they were.
        if (data == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        boolean isClickFast = false;
        String uri = intent.getData().toString();
        // For these container authorities the page lives in the "url" extra, so two webview
        // intents for different pages are not taken for one. A missing extra makes uri null, which
        // never counts as fast.
        if (Utils.multiEquals(intent.getData().getAuthority(), "act_webview", "webview", "weex_view")) {
            uri = intent.getStringExtra("url");
        }
        if (lastUrl != null && lastUrl.equals(uri) && currentTime - lastClickTime < 1000) {
            isClickFast = true;
            TLog.i("SkipCheck", ThreeStringBuilder.buildThree("isFastClick,uri=", uri, ",lastClickTime:").append(lastClickTime)
                    .append(", curTime=").append(currentTime).append(",timeGap=").append(currentTime - lastClickTime)
                    .append(" Ms").toString());
        }
        // Updated even on a fast click, so taps of one url at 0, 800 and 1500 ms make both the
        // second and third fast, the third's gap being 700 ms from the second.
        lastUrl = uri;
        lastClickTime = currentTime;
        return isClickFast;
    }


    /**
     * Returns the first match whose package is this app, or null if none. The given flags are added
     * to MATCH_ALL.
     */
    static ActivityInfo resolveOwnActivity(Context context, Intent intent, int flags) {
        // MATCH_ALL asks the package manager not to filter the results, so non-default matches are
        // listed too.
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL | flags);
        ResolveInfo resolveInfo = null;
        Iterator<ResolveInfo> it = queryIntentActivities.iterator();
        while (true) {
            if (it.hasNext()) {
                ResolveInfo next = it.next();
                // Handlers from other packages are skipped; among this app's own handlers, the
                // order returned by the query decides which one wins.
                if (TextUtils.equals(next.activityInfo.packageName, context.getPackageName())) {
                    resolveInfo = next;
                    break;
                }
            } else {
                break;
            }
        }
        if (resolveInfo != null) {
            return resolveInfo.activityInfo;
        }
        return null;
    }
}
