/*
 * Classifies urls for the router from query flags and remote config values. getPageType runs an
 * http or https url through a fixed order of checks: the WangXin dialog path, then mini app, then
 * Wml, then Weex against WebView. It answers Unknow for any other or missing scheme. Regex lists
 * and the reverse_unify_url map are read from the "wctrl_alitrip_android_1" config group on every
 * call, and the "trip_windmill_router_is_open" switch gates the mini app and Wml checks. The
 * config readers and the isFli, isMiniAppUrl and isWmlUrl checks log failures and fall back to
 * false or null instead of throwing.
 */
package com.taobao.trip.urlrouter;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class UrlFlagUtils {


    private static boolean matchesConfigPatterns(String pattern_name, String url) {
        try {
            String pattern_blacklist = TripConfigCenter.getInstance().getString("wctrl_alitrip_android_1", pattern_name, "[]");
            JSONArray patterns = JSON.parseArray(pattern_blacklist);
            for (int i = 0; i < patterns.size(); i++) {
                String regexp = patterns.getString(i);
                if (!TextUtils.isEmpty(regexp) && Pattern.compile(regexp).matcher(url).find()) {
                    return true;
                }
            }
            return false;
        } catch (Throwable throwable) {
            TLog.e("weex", url, throwable);
            return false;
        }
    }


    /**
     * True when the url matches a regex in the "unify_blacklist" config list; tryUnify then leaves
     * the intent unchanged.
     */
    public static boolean isUnifyBlacklisted(String url) {
        return matchesConfigPatterns("unify_blacklist", url);
    }


    /**
     * A missing parameter yields defaultvalue. A present one is true only for "true" or "1" in any
     * case, so "yes" or an empty value gives false rather than the default. Reading a query
     * parameter throws UnsupportedOperationException on opaque (non-hierarchical) uris, which is
     * why the callers below wrap this call.
     */
    public static boolean getBooleanQueryParam(Uri uri, String name, boolean defaultvalue) {
        String value = uri.getQueryParameter(name);
        if (value == null) {
            return defaultvalue;
        }
        return Utils.multiEquals(value.toLowerCase(Locale.ROOT), "true", "1");
    }

    /**
     * Reads the _fli_webview flag, defaulting to false; a failed read is logged and also gives
     * false.
     */
    public static boolean isFliWebView(Uri uri) {
        boolean isWebView = false;
        try {
            isWebView = getBooleanQueryParam(uri, "_fli_webview", false);
        } catch (Exception e) {
            TLog.e("weex", e);
        }
        return isWebView;
    }

    /**
     * Same as isFliWebView but for _fli_weex, which getPageType uses to force Weex and tryUnify
     * uses to skip unification.
     */
    public static boolean isFliWeex(Uri uri) {
        boolean isWeex = false;
        try {
            isWeex = getBooleanQueryParam(uri, "_fli_weex", false);
        } catch (Exception e) {
            TLog.e("weex", e);
        }
        return isWeex;
    }

    /**
     * With the config switch on (its default), delegates to TRiverUtils.isTriverUrl; a failed
     * config read is caught and returns false. Each positive answer also commits an
     * "SDK_AliWindmill" tracking event with the url and app id, so getPageType sends one event per
     * classification. A tracking failure is logged and does not change the result.
     */
    public static boolean isMiniAppUrl(Uri uri) {
        boolean ret = false;
        boolean isOpen = true;
        try {
            isOpen = TripConfigCenter.getInstance().getBoolean("trip_windmill_router_is_open", "isOpen", true);
            TLog.d("Windmill", "isOpen : " + isOpen);
            if (isOpen) {
                ret = TRiverUtils.isTriverUrl(uri);
                if (ret) {
                    try {
                        HashMap<String, String> props = new HashMap<>(2);
                        props.put("url", uri.toString());
                        props.put("id", TRiverUtils.getAppId(uri));
                        TripUserTrack.getInstance().trackCommitEvent("SDK_AliWindmill", props);
                    } catch (Throwable th) {
                        TLog.e("Windmill", th);
                    }
                }
            }
        } catch (Throwable th) {
            TLog.e("Windmill", th);
        }
        return ret;
    }

    public static String getDowngradeUrl(String name) {
        try {
            return JSON.parseObject(TripConfigCenter.getInstance().getString("wctrl_alitrip_android_1", "reverse_unify_url", "{}")).getString(name);
        } catch (Throwable e) {
            TLog.e(UrlRouterManager.TAG, e);
            return null;
        }
    }

    /**
     * Behind the same switch as isMiniAppUrl, a non-empty _wml_code marks a Wml url and commits an
     * "SDK_oldAliWindmill" event. Without it, only debuggable builds accept _wml_debug, and only
     * its exact, case-sensitive value "true". Only Exception is caught here, so an Error from the
     * config read propagates.
     */
    public static boolean isWmlUrl(Uri uri) {
        boolean ret = false;
        boolean isOpen = true;
        try {
            isOpen = TripConfigCenter.getInstance().getBoolean("trip_windmill_router_is_open", "isOpen", true);
            TLog.d("Windmill", "isOpen : " + isOpen);
            if (isOpen) {
                String wml_code = uri.getQueryParameter("_wml_code");
                if (!TextUtils.isEmpty(wml_code)) {
                    try {
                        HashMap<String, String> props = new HashMap<>(2);
                        props.put("url", uri.toString());
                        props.put("id", TRiverUtils.getWmlCode(uri));
                        TripUserTrack.getInstance().trackCommitEvent("SDK_oldAliWindmill", props);
                    } catch (Throwable th) {
                        TLog.e("Windmill", th);
                    }
                    ret = true;
                } else if (Utils.isDebugable(StaticContext.context())) {
                    String wml_debug = uri.getQueryParameter("_wml_debug");
                    if ("true".equals(wml_debug)) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            TLog.e("Windmill", e);
        }
        return ret;
    }


    /**
     * Earlier checks win: a url that is a mini app and also carries _fli_weex=true is MiniApp. The
     * scheme is lowercased first so "HTTPS" counts; a null or non-web scheme returns Unknow
     * without touching config or tracking.
     */
    public static PageType getPageType(Uri uri) {
        PageType page_type = PageType.Unknow;
        if (uri.getScheme() != null) {
            String scheme = uri.getScheme().toLowerCase();
            if (Utils.multiEquals(scheme, "http" , "https")) {
                boolean is_wangxin_url = false;
                // Only this exact path, compared ignoring case, on a host ending in
                // "market.example" is treated as the WangXin dialog.
                if (uri.getHost() != null && uri.getPath() != null && uri.getHost().endsWith("market.example") && uri.getPath().equalsIgnoreCase("/ww/ad_ww_dialog.htm")) {
                    is_wangxin_url = true;
                }
                if (is_wangxin_url) {
                    return PageType.WangXin;
                }
                if (isMiniAppUrl(uri)) {
                    return PageType.MiniApp;
                }
                if (isWmlUrl(uri)) {
                    return PageType.Wml;
                }
                // _wx_tpl is a Weex hint only when it starts with "http", and wh_weex only when it
                // equals "true" ignoring case; unlike the _fli flags, "1" is not accepted for it.
                String wx_tpl = uri.getQueryParameter("_wx_tpl");
                String wh_weex = uri.getQueryParameter("wh_weex");
                // A blacklisted url never opens in Weex; otherwise _fli_weex forces Weex and _fli_webview vetoes the weex hints
                boolean is_weex = !matchesConfigPatterns("weex_blacklist", uri.toString())
                        && ((wx_tpl != null && wx_tpl.startsWith("http") || "true".equalsIgnoreCase(wh_weex)) && !isFliWebView(uri)
                        || isFliWeex(uri));
                return is_weex ? PageType.Weex : PageType.WebView;
            }
        }
        return page_type;
    }


}
