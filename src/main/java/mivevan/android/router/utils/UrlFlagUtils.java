/*
 * Static checks that routing filters run on a Uri or Intent: query flags with fixed defaults,
 * Flutter, mini-app, weex and ad-page detection, and regex lists driven by config. Regex lists are
 * read as JSON arrays from the config service on every call and matched with find, so a pattern
 * can hit anywhere in the text. Most checks catch their own exceptions, log them and fall back to
 * a fixed answer instead of throwing.
 */
package mivevan.android.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlFlagUtils {

    /**
     * Any throw, whether from bad JSON, a null array or an invalid pattern, is logged and answered
     * with false, as is an empty list; blank entries are skipped.
     */
    private static boolean matchesRouterBlacklist(String configKey, String url) {
        try {
            // 读取黑名单
            String jsonString = UniApi.getConfigService().getString("url_router", configKey, "[]");
            JSONArray array = JSON.parseArray(jsonString);

            for (int i = 0; i < array.size(); i++) {
                String regex = array.getString(i);
                if (!TextUtils.isEmpty(regex) && Pattern.compile(regex).matcher(url).find()) {
                    return true;
                }
            }
        } catch (Throwable tr) {
            UniApi.getLogger().e("Nav.checkBlackList", url, tr);
        }
        return false;
    }

    public static boolean isUnifyBlacklisted(String url) {
        return matchesRouterBlacklist("unify_blacklist", url);
    }

    /**
     * Cuts at the first ? and then at the first #, e.g. a/b?x=1#f gives a/b; a match at index 0 is
     * ignored, so ?x comes back whole, and null passes through.
     */
    public static String stripQueryAndFragment(String url) {
        if (url != null) {
            int qIndex = url.indexOf("?");
            if (qIndex > 0) {
                url = url.substring(0, qIndex);
            }
            qIndex = url.indexOf("#");
            if (qIndex > 0) {
                url = url.substring(0, qIndex);
            }
        }
        return url;
    }

    /**
     * A throw from the lookup is logged and read as not transparent.
     */
    public static boolean isBackgroundTransparent(Uri uri) {
        try {
            return UriUtils.getBooleanQueryParameter(uri, "_fli_background_transparent", false);
        } catch (Exception e) {
            UniApi.getLogger().e("Nav.isBackgroundTransparent", e);
        }
        return false;
    }

    /**
     * Both extras are needed: un_flutter=true alone, or flutter_path alone, does not make a
     * Flutter intent.
     */
    public static boolean isFlutterIntent(Intent intent) {
        return intent.getBooleanExtra("un_flutter", false) && intent.hasExtra("flutter_path");
    }

    /**
     * 规则：
     * 1.url 规则  //page/flutter_view/[path]
     * 2.url 包含un_flutter=true和flutter_path=xxx
     */
    public static boolean isFlutterUrl(Uri uri) {
        // Rule 1 holds only for "page" or "zenvelix" schemes with a non-empty path. Rule 2 also
        // requires no match in flutter_blacklistV2 and a non-empty flutter_path query.
        if (uri != null) {
            if (StringUtils.equalsAny(uri.getScheme(), "page", "zenvelix") && StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent") && !TextUtils.isEmpty(uri.getPath())) {
                return true;
            } else if (UriUtils.getBooleanQueryParameter(uri, "un_flutter", false) && !matchesRouterBlacklist("flutter_blacklistV2", uri.toString())) {
                return !TextUtils.isEmpty(uri.getQueryParameter("flutter_path"));
            }
        }
        return false;
    }

    public static boolean isForceWebview(Uri uri) {
        try {
            return UriUtils.getBooleanQueryParameter(uri, "_fli_webview", false);
        } catch (Exception e) {
            UniApi.getLogger().e("Nav.isForceWebview", e);
        }
        return false;
    }

    /**
     * 判断act_webview/transparent_webview页面是否是本地的webview
     */
    public static boolean isInnerUrl(Intent intent) {
        try {
            Uri uri = intent.getData();
            String host = uri.getHost();
            // Other hosts, and any throw such as a null data Uri or a missing url extra, count as
            // inner, so the method returns true.
            if (StringUtils.equalsAny(host, "act_webview", "transparent_webview")) {
                String urlStr = intent.getStringExtra("url");
                Uri target = Uri.parse(urlStr);
                String origin = target.getScheme() + "://" + target.getHost() + "/";
                String inner_url_list = UniApi.getConfigService().getString("h5container", "inner_url_list", "[\"//.+taobao.com/\",\"//.+tmall.com/\"]");
                JSONArray array = JSON.parseArray(inner_url_list);
                for (int i = 0; i < array.size(); i++) {
                    String regex = array.getString(i);
                    if (!TextUtils.isEmpty(regex) && Pattern.compile(regex).matcher(origin).find()) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Throwable tr) {
            UniApi.getLogger().e("Nav.isInnerUrl", tr.getMessage(), tr);
        }
        return true;
    }

    public static boolean isMiniApp(Uri uri) {
        try {
            // The trip_windmill_router_is_open switch defaults to on; turning it off turns off
            // mini-app detection without looking at the Uri.
            boolean isOpen = UniApi.getConfigService().getBoolean("trip_windmill_router_is_open", "isOpen", true);
            UniApi.getLogger().d("Nav.isMiniApp", "isOpen : " + isOpen);
            if (!isOpen) {
                return false;
            }

            // Opaque Uris such as mailto:x would make getQueryParameter throw, so they are skipped
            // and never count as mini apps.
            String appId = null;
            if (uri.isHierarchical()) {
                appId = uri.getQueryParameter("_ariver_appid");
            }

            boolean result = !TextUtils.isEmpty(appId);
            // The tracking event is sent only on a match, and a failure there is logged without
            // changing the result.
            if (result) {
                try {
                    Map<String, String> args = new HashMap<>(2);
                    args.put("url", uri.toString());
                    args.put("id", uri.isHierarchical() ? uri.getQueryParameter("_ariver_appid") : null);
                    UniApi.getUserTracker().trackCommitEvent("SDK_AliWindmill", null, args);
                } catch (Throwable tr) {
                    UniApi.getLogger().e("Nav.isMiniApp", tr);
                }
            }
            return result;
        } catch (Throwable tr) {
            UniApi.getLogger().w("Nav.isMiniApp", tr);
        }
        return false;
    }

    /**
     * 读取 _fli_unify 参数，默认 true
     */
    public static boolean isUnify(Uri uri) {
        try {
            // Unlike the other flags, this one defaults to true, and a failing lookup also yields
            // true.
            return UriUtils.getBooleanQueryParameter(uri, "_fli_unify", true);
        } catch (Exception e) {
            UniApi.getLogger().e("Nav.isUnify", e);
        }
        return true;
    }

    public static boolean isWangXinAdUrl(Uri uri) {
        // The host suffix check is case-sensitive, while the path check ignores case.
        return uri != null && uri.getHost() != null && uri.getPath() != null && uri.getHost().endsWith("taobao.com") && uri.getPath().equalsIgnoreCase("/ww/ad_ww_dialog.htm");
    }

    /**
     * The url with its query cleared names the page, e.g. in the "ActivityName" extra.
     */
    public static String getUrlKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().clearQuery().build().toString();
    }

    /**
     * A weex page carries an http _wx_tpl or wh_weex=true, unless _fli_webview forces the web view.
     */
    public static boolean isWeex(Uri uri) {
        try {
            String wxTpl = uri.getQueryParameter("_wx_tpl");
            // && binds tighter than ||, so either weex flag qualifies and _fli_webview=true vetoes
            // both, e.g. wh_weex=TRUE&_fli_webview=true is not weex.
            return (wxTpl != null && wxTpl.startsWith("http") || "true".equalsIgnoreCase(uri.getQueryParameter("wh_weex")))
                    && !isForceWebview(uri);
        } catch (Exception e) {
            UniApi.getLogger().e("Nav.isWeex", e);
        }
        return false;
    }
}
