/*
 * Maps page URLs and API names to business names and fires a pre-request when a matching event
 * arrives. parseTriggerMap fills the map from configuration entries, and onTriggerEvent looks
 * events up in it. Page events also remember their key in lastPath, so a later API event can match
 * on the page key followed by the API name. The map is a plain HashMap; the API name set is
 * copy-on-write.
 */
package com.zenvelix.android.performancev2.trigger;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.PerformanceProtocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PerformanceTrigger {

    public static final String PAGE = "page";
    public static final String API = "api";

    private String lastPath;
    /**
     * Each key is the page value, the api value, or both joined with nothing between them; each
     * value is a business name.
     */
    private final Map<String, String> pathBizMap = new HashMap<>();
    private final Set<String> allApi = new CopyOnWriteArraySet<>();

    public static boolean multiEquals(CharSequence str, CharSequence... strings) {
        for (int index = 0; index < strings.length; index++) {
            if (TextUtils.equals(str, strings[index])) {
                return true;
            }
        }
        return false;
    }

    public Set<String> getAllApi() {
        return allApi;
    }

    public void onTriggerEvent(String type, String request, Map<String, Object> params) {
        if (PAGE.equals(type)) {
            Uri uri = Uri.parse(request);
            if (uri != null) {
                String key;
                // Web URLs use their path as the key, so a URL with path /item/detail gives
                // /item/detail; any other scheme uses its host.
                if (multiEquals(uri.getScheme(), "http", "https")) {
                    key = uri.getPath();
                } else {
                    key = uri.getHost();
                }
                if (!TextUtils.isEmpty(key) && pathBizMap.containsKey(key)) {
                    Set<String> paramSet = uri.getQueryParameterNames();
                    // Query parameters are copied into params and overwrite entries with the same
                    // name, so a map supplied by the caller is changed in place.
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    for (String key0 : paramSet) {
                        params.put(key0, uri.getQueryParameter(key0));
                    }
                    PerformanceProtocol.createRequest().withBiz(pathBizMap.get(key)).withParams(params).withTargetPageUrl(request).request();
                }
                // Stored even when no business matched, so later API events are tried against this
                // page's key.
                lastPath = key;
            }
        } else {
            if (pathBizMap.containsKey(request)) {
                PerformanceKit.getInstance().preRequest(pathBizMap.get(request), params);
            } else {
                // The fallback key is the last page key followed by the API name. It matches an
                // entry that has both fields: page /a and api b give /ab.
                String key = new StringBuilder().append(lastPath).append(request).toString();
                if (pathBizMap.containsKey(key)) {
                    PerformanceKit.getInstance().preRequest(pathBizMap.get(key), params);
                }
            }
        }
    }

    public void parseTriggerMap(String biz, JSONArray array) {
        for (Object o : array) {
            StringBuilder key = new StringBuilder();
            if (o instanceof JSONObject) {
                JSONObject object = (JSONObject) o;
                if (object.containsKey(PAGE)) {
                    key.append(object.getString(PAGE));
                }
                if (object.containsKey(API)) {
                    key.append(object.getString(API));
                    allApi.add(object.getString(API));
                }
            }
            if (!TextUtils.isEmpty(key.toString())) {
                pathBizMap.put(key.toString(), biz);
            }
        }
    }

}
