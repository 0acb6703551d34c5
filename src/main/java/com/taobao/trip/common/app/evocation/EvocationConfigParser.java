/*
 * Turns incoming evocation JSON parameters into an EvocationConfig, and fills a missing name and
 * icon URL from a cache keyed by package name. The cache is built once per parser, on the first
 * valid parse. It merges schema entries bundled in the app's assets with a remote list read from
 * shared preferences, falling back to OrangeConfig. A listener is registered to copy remote
 * updates into the preferences. Invalid input, where the config's destination or back URL is
 * empty, returns null and leaves the cache unbuilt.
 */
package com.taobao.trip.common.app.evocation;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.update.AssetUtil;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EvocationConfigParser {

    private HashMap<String, EvocationConfig> configCache;

    /**
     * Expected to run off the main thread, since it reads an asset and preferences. It returns a
     * new config object on each call, which downstream code compares by reference.
     */
    EvocationConfig tryParse(JSONObject param) {
        UniApi.getLogger().d("EvocationHandler", "parse params: " + param.toJSONString());
        final String scheme = param.getString("scheme");
        final String appName = param.getString("app_name");
        final String destUrl = param.getString("url");
        String source = param.getString("source");
        EvocationConfig config = new EvocationConfig(scheme, null, appName, destUrl, null, source);
        boolean isValid = !TextUtils.isEmpty(config.getDestUrl())
                && !TextUtils.isEmpty(config.getBackUrl());
        // The cache is built only while configCache is null, so later remote updates reach the
        // preferences but not the cache already built in this parser.
        if (isValid && configCache == null) {
            InputStream is = AssetUtil.getInputStream("supported_evocation_schemas.json");
            String schemasJson = FileUtil.readString(is);
            List<EvocationConfig> array = Collections.emptyList();
            if (!TextUtils.isEmpty(schemasJson)) {
                array = JSON.parseArray(schemasJson, EvocationConfig.class);
            }
            List<EvocationConfig> configs = Collections.emptyList();
            final SharedPreferences preferences = FSharedPreferences.getPreferences("evocation_handler");
            String key = "zenvelix_android_evocation_config";
            OConfigListener listener = new OConfigListener() {
                @Override
                public void onConfigUpdate(final String s, final Map<String, String> map) {
                    String config = OrangeConfig.e().d("zenvelix_android_evocation_config", "");
                    // Skips the write when no preferences object was obtained.
                    if (preferences == null) return;
                    preferences.edit().putString("zenvelix_android_evocation_config", config).apply();
                }
            };
            OrangeConfig.e().h(new String[]{key}, listener, true);
            String cfgStr = "";
            // A value stored in preferences wins. OrangeConfig is consulted directly only when the
            // stored string is empty.
            if (preferences != null) {
                cfgStr = preferences.getString("zenvelix_android_evocation_config", "");
            }
            if (TextUtils.isEmpty(cfgStr)) {
                cfgStr = OrangeConfig.e().d("zenvelix_android_evocation_config", "");
            }
            if (!TextUtils.isEmpty(cfgStr)) {
                try {
                    // A malformed remote string is ignored, leaving the remote list empty, and
                    // only the bundled entries are used.
                    configs = JSON.parseArray(cfgStr, EvocationConfig.class);
                } catch (Exception ignored) {
                }
            }
            HashMap<String, EvocationConfig> cache = new HashMap<>();
            for (EvocationConfig cfg : array) {
                if (cfg != null) {
                    if (!TextUtils.isEmpty(cfg.getIconUrl())) {
                        cfg.setIconUrl("asset://" + cfg.getIconUrl());
                    }
                    cache.put(cfg.getPackageName(), cfg);
                }
            }
            // Remote entries are added after bundled ones, so a remote entry replaces a bundled
            // entry with the same package name.
            for (EvocationConfig cfg : configs) {
                if (cfg != null) {
                    cache.put(cfg.getPackageName(), cfg);
                }
            }
            configCache = cache;
        }
        EvocationConfig cacheConfig = null;
        if (isValid) {
            cacheConfig = configCache.get(config.getPackageName());
            if (cacheConfig != null) {
                // Only empty fields are filled from the cache. Values supplied in the parameters
                // are kept.
                if (TextUtils.isEmpty(config.getName())) {
                    config.setName(cacheConfig.getName());
                }
                if (TextUtils.isEmpty(config.getIconUrl())) {
                    config.setIconUrl(cacheConfig.getIconUrl());
                }
            }
        }
        return isValid ? config : null;
    }
}
