/*
 * Tries to send a web url to a native activity of this app by rewriting the caller's intent. It
 * gives up when _fli_weex or _fli_webview is set, _fli_unify is false, or the url is
 * unify-blacklisted. Resolution runs on a copy bound to this package. On success the original
 * intent gets "_fli_isurl", every query parameter as a string extra, and the url as data. Debug
 * builds retry test hosts under the online host. True means the intent was rewritten; any
 * throwable is logged and gives false.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

public class UrlUnifyUtils {
    public static boolean tryUnify(Context context, Uri uri, Intent intent) {
        try {
            boolean isWeex = UrlFlagUtils.isFliWeex(uri);
            boolean isWebView = UrlFlagUtils.isFliWebView(uri);
            boolean isUnify = true;
            try {
                // A missing _fli_unify means unify, unlike the two flags above, which default to
                // false.
                isUnify = UrlFlagUtils.getBooleanQueryParam(uri, "_fli_unify", true);
            } catch (Exception e) {
                TLog.e("weex", e);
            }
            if (isWeex || isWebView || !isUnify || UrlFlagUtils.isUnifyBlacklisted(uri.toString())) {
                return false;
            }
            // Resolving on a copy keeps the caller's intent untouched when no activity matches.
            Intent queryIntent = new Intent(intent);
            queryIntent.setData(uri);
            queryIntent.setPackage(StaticContext.application().getPackageName());
            if (UrlRouterUtils.resolveOwnActivity(context, queryIntent, 0) != null) {
                intent.putExtra("_fli_isurl", true);
                // For a key repeated in the query only its first value is kept, and an existing
                // extra with that name is replaced.
                for (String key : uri.getQueryParameterNames()) {
                    intent.putExtra(key, uri.getQueryParameter(key));
                }
                intent.setData(uri);
                return true;
            } else if (Utils.isDebugable(StaticContext.context()) && Utils.multiEquals(uri.getHost(), "h5.wapa.market.example", "h5.waptest.market.example")) {
                // In debug builds, test hosts are matched against the online host
                Uri mappedUri = uri.buildUpon().authority("h5.m.market.example").build();
                queryIntent.setData(mappedUri);
                if (UrlRouterUtils.resolveOwnActivity(context, queryIntent, 0) == null) {
                    return false;
                }
                intent.putExtra("_fli_isurl", true);
                for (String key : mappedUri.getQueryParameterNames()) {
                    intent.putExtra(key, mappedUri.getQueryParameter(key));
                }
                // The caller receives the mapped online url, not the test host it asked for.
                intent.setData(mappedUri);
                return true;
            } else {
                return false;
            }
        } catch (Throwable th) {
            TLog.w("UrlUnifyUtils", th);
            return false;
        }
    }
}
