// Replacement for the ad SDK's disk cache of the last ad bundle of a namespace: its ads' answer fields as JSON in
// the app's shared preferences (images and views are built again).
package com.taobao.alimama.cpm;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLocalCache {
    private static final String PREFS = "alimama_cpm_cache";
    private final String namespace;

    public AdLocalCache(String namespace) {
        this.namespace = namespace;
    }

    public CpmAdvertiseBundle load(Context context) {
        String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(namespace, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            CpmAdvertiseBundle bundle = new CpmAdvertiseBundle();
            bundle.userNick = json.optString("userNick", null);
            bundle.timeStamp = json.optLong("timeStamp");
            bundle.cacheTimeInMillis = json.optLong("cacheTimeInMillis");
            JSONArray ads = json.optJSONArray("advertises");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject item = ads.getJSONObject(i);
                CpmAdvertise ad = new CpmAdvertise();
                ad.pid = item.optString("pid", null);
                ad.ifs = item.optString("ifs", null);
                ad.clickUrl = item.optString("clickUrl", null);
                ad.imageUrl = item.optString("imageUrl", null);
                ad.tmpl = item.optString("tmpl", null);
                ad.cachetime = item.optLong("cachetime");
                ad.fromCache = true;
                bundle.advertises.put(ad.pid, ad);
            }
            return bundle;
        } catch (JSONException e) {
            Log.w("AdLocalCache", "unreadable cache of " + namespace, e);
            return null;
        }
    }

    /**
     * The option names the kind of cache the host asked for; one disk copy is kept either way.
     */
    public void save(Context context, CpmAdvertiseBundle bundle, String option) {
        try {
            JSONObject json = new JSONObject();
            json.put("userNick", bundle.userNick);
            json.put("timeStamp", bundle.timeStamp);
            json.put("cacheTimeInMillis", bundle.cacheTimeInMillis);
            JSONArray ads = new JSONArray();
            for (CpmAdvertise ad : bundle.advertises.values()) {
                JSONObject item = new JSONObject();
                item.put("pid", ad.pid);
                item.put("ifs", ad.ifs);
                item.put("clickUrl", ad.clickUrl);
                item.put("imageUrl", ad.imageUrl);
                item.put("tmpl", ad.tmpl);
                item.put("cachetime", ad.cachetime);
                ads.put(item);
            }
            json.put("advertises", ads);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(namespace, json.toString()).apply();
        } catch (JSONException e) {
            Log.w("AdLocalCache", "cache of " + namespace + " not saved", e);
        }
    }
}
