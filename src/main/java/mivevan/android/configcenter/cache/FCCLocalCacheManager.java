/*
 * Serves config values and config maps for a key from in-memory maps, filling each on first use
 * from the "zenvelix_cache" source. The first request for a key, through either method, also
 * registers a one-shot Orange listener. When it fires, a background task compares the pushed
 * "configVersion" with the "cacheTime" stored in the preferences file named after the key, and if
 * they differ it queues a CacheWriteTask with the fresh content. The listener refreshes only that
 * file, not valueCache or configCache, so this instance keeps returning what it first read.
 */
package mivevan.android.configcenter.cache;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.configcenter.source.FCCSourceManager;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory layer over the "zenvelix_cache" source, plus one Orange listener per key that refreshes
 * that key's SP file.
 */
public class FCCLocalCacheManager {

    private FCCSourceManager sourceManager;

    private Map<String, Map<String, String>> configCache = new HashMap<>();
    private Map<String, String> valueCache = new HashMap<>();

    /**
     * Shared by getValue and getConfigs3, so whichever method sees a key first decides whether its
     * file is refreshed with a plain string or a JSON map.
     */
    private Map<String, Boolean> listenedKeys;

    public FCCLocalCacheManager(FCCSourceManager sourceManager) {
        this.sourceManager = sourceManager;
        listenedKeys = new HashMap<>();
    }

    public String getValue(@NonNull final String keyStr) {
        // 读取value keyStr 内存缓存
        String strV = valueCache.get(keyStr);
        // 减少每次都重新读取
        if (strV == null) {
            strV = sourceManager.getSource("zenvelix_cache").getValue(keyStr);
            if (strV == null) {
                // An absent value is stored as "", so later calls hit the cache and do not query
                // the source again.
                strV = "";
            }
            valueCache.put(keyStr, strV);
        }
        // 每个key只注册一次Orange监听
        if (listenedKeys.get(keyStr) == null) {
            // Marked before registering and never cleared, and the listener unregisters itself on
            // its first callback, so each key gets at most one refresh per manager instance.
            listenedKeys.put(keyStr, true);
            final String[] keys = {keyStr};
            OrangeConfig.getInstance().registerListener(keys, new OConfigListener() {
                @Override
                public void onConfigUpdate(final String updatekeyStr, Map<String, String> updatemapConfigs) {
                    // 解除监听
                    OrangeConfig.getInstance().unregisterListener(keys);
                    // 在后台线程比较版本并更新本地缓存文件
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a pushed configVersion "12" against a file with no
                            // cacheTime ("0") triggers a write; a missing configVersion skips the
                            // write.
                            String networkVersion = updatemapConfigs.get("configVersion");
                            SharedPreferences preferences = FSharedPreferences.getPreferences(updatekeyStr);
                            String localVersion = "0";
                            if (preferences != null) {
                                localVersion = preferences.getString("cacheTime", "0");
                            }
                            if (networkVersion != null && !networkVersion.equals(localVersion)) {
                                UniApi.getLogger().d("ZenvelixConfigCenter", updatekeyStr + "更新本地配置");
                                String value = OrangeConfig.getInstance().getCustomConfig(updatekeyStr, "");
                                GlobalExecutorService.getInstance().execute(new CacheWriteTask(updatekeyStr, networkVersion, value));
                            }
                            UniApi.getLogger().d("ZenvelixConfigCenter", updatekeyStr + "已获取到配置" + updatemapConfigs.toString());
                        }
                    });
                }
            }, false);

            // The returned value is discarded; the caller gets the strV read above.
            OrangeConfig.getInstance().getCustomConfig(keyStr, "");
        }

        return strV;
    }

    public Map<String, String> getConfigs3(@NonNull final String keyStr) {
        Map<String, String> configs = configCache.get(keyStr);
        if (configs == null) {
            configs = sourceManager.getSource("zenvelix_cache").getConfigs(keyStr);
            // A missing map becomes an empty HashMap and is cached like any other.
            if (configs == null) {
                configs = new HashMap<>();
            }
            configCache.put(keyStr, configs);
        }
        if (listenedKeys.get(keyStr) == null) {
            listenedKeys.put(keyStr, true);
            final String[] keys = {keyStr};
            OrangeConfig.getInstance().registerListener(keys, new OConfigListener() {
                @Override
                public void onConfigUpdate(final String updatekeyStr, Map<String, String> updatemapConfigs) {
                    UniApi.getLogger().d("ZenvelixConfigCenter", updatekeyStr + "Orange回调配置更新");
                    OrangeConfig.getInstance().unregisterListener(keys);
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 比较线上版本与本地缓存版本
                            String networkVersion = updatemapConfigs.get("configVersion");
                            SharedPreferences preferences = FSharedPreferences.getPreferences(updatekeyStr);
                            String localVersion = "0";
                            if (preferences != null) {
                                localVersion = preferences.getString("cacheTime", "0");
                            }
                            if (networkVersion != null && !networkVersion.equals(localVersion)) {
                                UniApi.getLogger().d("ZenvelixConfigCenter", updatekeyStr + "更新本地配置");
                                Map<String, String> map = OrangeConfig.getInstance().getConfigs(updatekeyStr);
                                // 存新的缓存到本地
                                String infoMapStr = map != null && !map.isEmpty() ? JSON.toJSONString(map) : null;
                                // An empty or null Orange map yields null data, which removes the
                                // stored content while cacheTime still moves to the new version;
                                // the write is queued as a second task on the same executor.
                                GlobalExecutorService.getInstance().execute(new CacheWriteTask(updatekeyStr, networkVersion, infoMapStr));
                            } else {
                                UniApi.getLogger().d("ZenvelixConfigCenter", updatekeyStr + "版本一致，无需更新本地缓存");
                            }
                            UniApi.getLogger().d("ZenvelixConfigCenter", updatekeyStr + "已获取到配置" + updatemapConfigs.toString());
                        }
                    });
                }
            }, false);

            OrangeConfig.getInstance().getConfigs(keyStr);
        }

        // Returns the cached map object itself, so changes a caller makes to it show up in later
        // calls for the same key.
        return configs;
    }
}
