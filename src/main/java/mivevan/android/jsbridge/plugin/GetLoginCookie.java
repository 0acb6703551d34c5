/*
 * Answers get_login_cookie with the value of a named cookie, scoped to the host of the web view's
 * current page. The cookies come from the string list stored under "COOKIES" in Preferences. Each
 * entry is a semicolon-separated cookie string whose first pair is name=value. An entry matches
 * when it has a domain attribute that domainMatches the page host and its name equals the
 * requested key. The first match is returned as a key/value result; with no web view, no key or no
 * match, the error "not found" is sent.
 */
package mivevan.android.jsbridge.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.List;
import java.util.Locale;

@JsApiMetaData(method = "get_login_cookie", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GetLoginCookie extends JsApiPlugin{
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (mWebView != null) {
            String currentUrl = mWebView.getUrl();
            // A null URL becomes an empty Uri whose host is null, so domainMatches rejects every
            // cookie.
            Uri uri = Uri.parse(currentUrl == null ? "" : currentUrl);
            String host = uri.getHost();
            String keyStr = params.getString("key");
            if (!TextUtils.isEmpty(keyStr)) {
                Preferences preferences = Preferences.getInstance(mContext);
                List<String> cookies = preferences.getStringList("COOKIES");
                for (String cookie : cookies) {
                    if (TextUtils.isEmpty(cookie)) {
                        continue;
                    } else {
                        String[] cookieAllParams = cookie.split(";");
                        if (cookieAllParams == null) {
                            continue;
                        } else {
                            //循环查找匹配的cookie
                            for (int i = 0; i < cookieAllParams.length; i++) {
                                String[] cookieSimpleParam = cookieAllParams[i].trim().split("=");
                                if (cookieSimpleParam == null || cookieSimpleParam.length <= 1) {
                                    //不存在key,value对
                                    continue;
                                }
                                if ("domain".equalsIgnoreCase(cookieSimpleParam[0])) {
                                    //domain匹配，domain不匹配的不用查找
                                    if (domainMatches(host, cookieSimpleParam[1])) {
                                        // The name/value pair is always taken from the entry's
                                        // first segment, wherever the domain attribute was found.
                                        // key[1] holds only the text up to any second "=", so
                                        // "sid=a=b" gives "a".
                                        String[] key = cookieAllParams[0].split("=");
                                        if (key.length > 1 && TextUtils.equals(key[0], keyStr)) {
                                            CallBackResult callBackResult =  new CallBackResult();
                                            callBackResult.addData(key[0],key[1]);
                                            callBackContext.success(callBackResult);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

        }
        callBackContext.error("-1", "not found");
        return true;

    }

    /**
     * Matches, ignoring case and one leading dot, when the host equals the domain or is a
     * subdomain of it. Domain ".Example.com" matches "m.example.com" and "example.com" but not
     * "badexample.com". A null host never matches.
     */
    private static boolean domainMatches(String host, String domain) {
        if (host == null) {
            return false;
        }
        String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.ROOT);
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }
}
