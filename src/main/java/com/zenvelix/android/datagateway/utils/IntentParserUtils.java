/*
 * Turns an incoming deep-link string into a JSON string of launch parameters, and along the way
 * reports the link to DataGateway and the tracking helpers. parseQuery is the shared tokenizer,
 * and the other methods read keys from the maps it returns. parseParams(String) separates a
 * smart-banner link, whose JSON sits in the params query value, from any other link, whose flat
 * query map becomes the JSON. It then derives ids, sets the splash flag and records attribution.
 */
package com.zenvelix.android.datagateway.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.datagateway.DataGateway;

import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class IntentParserUtils {

    static final String TAG = "DataGateWayIntentParser";

    static final String SMART_SCHEME = "taobaotravel";
    static final String SMART_HOST = "smartbanner";

    /**
     * Returns an empty string unless params and url are both set, the lowercased
     * Build.MANUFACTURER equals the checked text, and search_from has that same value. The keyword
     * is stored in params even when empty, but a uri is built only for a non-empty keyword.
     */
    public static String addHonorParams(Bundle params, String url) {
        if (null == params || TextUtils.isEmpty(url)) {
            return "";
        }
        Map<String, String> urlParamsMap = parseQuery(url);
        String manufacturer = Build.MANUFACTURER;
        manufacturer = (TextUtils.isEmpty(manufacturer) ? "" : manufacturer).toLowerCase(Locale.ROOT);
        if (!"honor".equals(manufacturer)) {
            return "";
        }
        if (urlParamsMap.containsKey("search_from") && "honor".equals(urlParamsMap.get("search_from"))) {
            String keyword = urlParamsMap.get("keyword");
            params.putString("keyword", keyword);
            if (!TextUtils.isEmpty(keyword)) {
                Uri smartUri = new Uri.Builder()
                        .scheme(SMART_SCHEME)
                        .authority(SMART_HOST)
                        .appendQueryParameter("url", "page://flutter_view/zenvelix_search/ai_page")
                        .build();
                return smartUri.toString();
            }
        }
        return "";
    }

    /**
     * Returns null when the activity has no intent, and an empty JSON object string if anything
     * throws, including for a null activity.
     */
    public static String parseParams(Activity activity) {
        try {
            if (null == activity.getIntent()) {
                return null;
            }
            String uri = activity.getIntent().getDataString();
            Log.d(TAG, "data string is : " + uri);
            return parseParams(uri);
        } catch (Throwable t) {
            Log.d(TAG, "" + t.getMessage());
            return new JSONObject().toString();
        }
    }

    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        try {
            // Splits on '&', ',' and '?', so a whole uri can be passed. For a?b=1&c=x%20y the
            // pieces are a, b=1 and c=x%20y: a is dropped for lacking '=', and c decodes to "x y".
            // A value that fails to decode is kept raw, and a repeated key keeps its last value.
            String[] pairs = query.split("[&,?]");
            for (String pair : pairs) {
                String[] kv = pair.split("=", 2);
                if (kv.length >= 2) {
                    String key = kv[0];
                    String value = kv[1];
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, e);
                    }
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        return params;
    }

    public static String parseParams(String uri) {
        Map<String, String> params = parseQuery(uri);
        String url = params.get("url");
        String smartParams = params.get("params");
        String tripLinkId = params.get("trip_link_id");
        JSONObject sourceJson = null;
        String ttid = "";
        String sbttid = "";
        // url carried inside the smart banner params, falls back to the query url
        String targetUrl = url;
        if (!TextUtils.isEmpty(smartParams)) {
            try {
                sourceJson = new JSONObject(smartParams);
                // sbttid is optional, so params without it still supply their url.
                sbttid = sourceJson.optString("sbttid");
                // getString throws when url is absent, which leaves targetUrl as the query url
                // while sbttid and sourceJson are already set.
                targetUrl = sourceJson.getString("url");
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "samrtbanner >> url:" + uri + ", params:" + smartParams);
            }
        } else {
            sourceJson = new JSONObject(params);
        }
        // 获取ttid
        try {
            // ttid is read from the url query value, not from the outer link; a null url yields an
            // empty map, so ttid becomes null.
            ttid = parseQuery(url).get("ttid");
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        try {
            if (TextUtils.isEmpty(sbttid)) {
                // Second attempt at sbttid when optString returned empty; any failure is logged
                // and sbttid keeps its value.
                sbttid = new JSONObject(smartParams).getString("sbttid");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        try {
            Map<String, String> urlQuery;
            if (TextUtils.isEmpty(url)) {
                // The splash flag is read from the query url when present, else from the banner's
                // target url; only the exact text true enables it, and any other case sets it to
                // false.
                urlQuery = parseQuery(targetUrl);
            } else {
                urlQuery = parseQuery(url);
            }
            boolean enableTakuSplash = urlQuery.containsKey("enableTakuSplash") && "true".equals(urlQuery.get("enableTakuSplash"));
            DataGateway.getInstance().setNeedTakuSplash(enableTakuSplash);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        try {
            Uri data = Uri.parse(uri);
            String scheme = data.getScheme();
            String host = data.getHost();
            if (TextUtils.equals(scheme, SMART_SCHEME) && TextUtils.equals(host, SMART_HOST)) {
                if (null != sourceJson) {
                    sourceJson.put("smart_scheme", true);
                }
                // Link id fallback order: explicit trip_link_id, then sbttid_<sbttid>, then
                // ttid_<ttid>, then nbc; for example sbttid 42 with no trip_link_id gives
                // sbttid_42.
                if (TextUtils.isEmpty(tripLinkId)) {
                    if (!TextUtils.isEmpty(sbttid)) {
                        tripLinkId = "sbttid_" + sbttid;
                    } else if (!TextUtils.isEmpty(ttid)) {
                        tripLinkId = "ttid_" + ttid;
                    } else {
                        tripLinkId = "nbc";
                    }
                }
                DataGateway.getInstance().setAfcIdByDpLink(params.get("app_name"), tripLinkId);
                if (!params.containsKey("distribute")) {
                    DataGateway.getInstance().restoreDpScene(uri);
                }
            } else {
                // Non-banner links are keyed by scheme and host joined with '_', for example
                // https_example.com.
                DataGateway.getInstance().setAfcIdByUnLink(scheme + "_" + host, uri);
            }
            // h5_launch_ts from the link wins, else the gateway's dp start time is used as a
            // string. If anything in this block throws, the tracking calls are skipped but the
            // JSON is still returned.
            GatewayTrackUtils.trackSourceFlow(params.containsKey("h5_launch_ts") ? params.get("h5_launch_ts") : DataGateway.getInstance().getDpStartTime() + "", uri, targetUrl);
            GatewayTrackUtils.trackAppLink(uri, targetUrl);
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t);
        }

        // sourceJson is null only when the params value failed to parse as JSON, and callers then
        // get {}.
        if (null == sourceJson) {
            sourceJson = new JSONObject();
        }
        return sourceJson.toString();
    }
}
