/*
 * Keeps business configs in memory, keyed by biz or biz_scene, with a disk cache behind them, and
 * fills them from config plugins. registerConfigPlugin loads every config a plugin offers.
 * getConfig reads a config, merges any scene variant over the base, and records which plugin
 * supplied each biz it read. doUpdateBizConfig later hands those recorded biz names back to their
 * plugins on the executor. Each returned config then takes the same path as at registration: it is
 * merged into its cache, written to disk, and fed to the trigger parser and DataParser.
 */
package com.zenvelix.android.performancev2.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IConfigResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Config 数据中心
 */
public class ConfigCenter {

    /**
     * The key is the biz name, or biz + "_" + scene when the config has a scene, e.g.
     * "home_night". Each ConfigCache also serves as the lock for its own reads and writes.
     */
    private Map<String, ConfigCache> bizCacheMap = new ConcurrentHashMap<>();
    /**
     * Maps each plugin to the biz names read through getConfig since the last doUpdateBizConfig.
     * The sets are CopyOnWriteArraySet, so adds from getConfig can run alongside reads of the same
     * set.
     */
    private Map<IConfigPlugin, Set<String>> pluginBizMap = new ConcurrentHashMap<>();
    private ConfigDiskCache diskCache;

    public ConfigCenter(Context context) {
        diskCache = new ConfigDiskCache(context);
    }

    public void doUpdateBizConfig() {
        if (pluginBizMap.isEmpty()) {
            return;
        }
        // Snapshot, then clear, so each recorded biz is requested once per call; names recorded
        // after this point wait for the next call.
        final Map<IConfigPlugin, Set<String>> pluginSetMap = new HashMap<>(pluginBizMap);
        pluginBizMap.clear();
        // Plugin requests run on the shared executor, not on the caller's thread. The result
        // callback runs on whichever thread the plugin calls it from.
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<IConfigPlugin, Set<String>> entry : pluginSetMap.entrySet()) {
                    final IConfigPlugin plugin = entry.getKey();
                    plugin.updateConfig(new ArrayList<>(entry.getValue()), new IConfigResult() {
                        @Override
                        public void onResult(JSONArray configList) {
                            for (Object obj : configList) {
                                if (obj instanceof JSONObject) {
                                    JSONObject config = (JSONObject) obj;
                                    // An entry without "biz" cannot be keyed, so it is skipped;
                                    // entries that are not JSONObjects were already skipped by the
                                    // check above.
                                    if ( !config.containsKey("biz")) {
                                        continue;
                                    }
                                    String biz = config.getString("biz");
                                    if (config.containsKey("scene")) {
                                        biz = biz + "_" + config.getString("scene");
                                    }
                                    ConfigCache cache;
                                    if (bizCacheMap.containsKey(biz)) {
                                        cache = bizCacheMap.get(biz);
                                    } else {
                                        cache = new ConfigCache();
                                    }
                                    ConfigModel model = new ConfigModel(plugin.level(), config);
                                    model.mPlugin = plugin;
                                    JSONArray saveArray;
                                    // put, the re-insert and getSaveArray share one lock, so the
                                    // array written to disk includes the model just added even if
                                    // another thread uses the same cache.
                                    synchronized (cache) {
                                        cache.put(model);
                                        bizCacheMap.put(biz, cache);
                                        saveArray = cache.getSaveArray();
                                    }
                                    // 更新缓存
                                    diskCache.put(biz, saveArray);
                                    // update triggers
                                    if (config.containsKey("trigger")) {
                                        // Triggers are keyed by the plain biz, not the biz_scene
                                        // key, so a scene config's trigger list is parsed under
                                        // its base biz.
                                        PerformanceKit.getInstance().getTrigger().parseTriggerMap(config.getString("biz"), config.getJSONArray("trigger"));
                                    }
                                    // update fetch data map
                                    DataParser.updatePath2BizMap(config);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns a copy of the in-memory keys, biz_scene keys included. A biz held only on disk is
     * absent until getCacheConfig loads it.
     */
    public List<String> getAllBizs() {
        return new ArrayList<>(bizCacheMap.keySet());
    }

    /**
     * 获取缓存中的 config
     * @param biz 业务名称
     * @return config
     */
    public JSONObject getCacheConfig(String biz) {
        // Checks memory first. On a miss, the disk copy is parsed and put into bizCacheMap, so
        // later calls skip the disk. Returns null when neither memory nor disk has the key.
        if (bizCacheMap.containsKey(biz)) {
            ConfigCache cache = bizCacheMap.get(biz);
            synchronized (cache) {
                return cache.getConfig();
            }
        } else {
            JSONArray array = diskCache.get(biz);
            if (array != null) {
                ConfigCache parseCache = ConfigCache.parseFromCache(array);
                synchronized (parseCache) {
                    bizCacheMap.put(biz, parseCache);
                    return parseCache.getConfig();
                }
            }
        }
        return null;
    }

    public JSONObject getConfig(String biz) {
        return getConfig(biz, null);
    }

    /**
     * 获取业务配置，需要区分 scene 时可使用多参数形式
     * @param biz   业务唯一标识
     * @param scene 场景，可以为空
     * @return  业务配置
     */
    public JSONObject getConfig(String biz, String scene) {
        // The plugin is looked up before getCacheConfig runs, so a biz found only on disk is
        // loaded by this call and recorded no earlier than a later call. Only the base biz is
        // recorded, never the biz_scene key.
        IConfigPlugin plugin = null;
        if (!TextUtils.isEmpty(biz) && bizCacheMap.containsKey(biz)) {
            ConfigCache cache = bizCacheMap.get(biz);
            synchronized (cache) {
                plugin = cache.getPlugin();
            }
        }
        if (plugin != null) {
            if (pluginBizMap.containsKey(plugin)) {
                pluginBizMap.get(plugin).add(biz);
            } else {
                CopyOnWriteArraySet<String> set = new CopyOnWriteArraySet<>();
                set.add(biz);
                pluginBizMap.put(plugin, set);
            }
        }
        JSONObject config = getCacheConfig(biz);
        // Scene fields win over base fields through ConfigUtil.mergeConfig. For example, base
        // {enable:false} and a "home_night" config {enable:true} give enable true. If no base
        // exists, the scene config is returned as is.
        if (!TextUtils.isEmpty(scene)) {
            JSONObject sceneConfig = getCacheConfig(biz + "_" + scene);
            if (sceneConfig != null) {
                if (config != null) {
                    config = ConfigUtil.mergeConfig(config, sceneConfig);
                } else {
                    config = sceneConfig;
                }
            }
        }
        return config;
    }

    /**
     * 注册配置插件，并加载插件提供的全部业务配置
     * @param plugin 配置插件
     */
    public void registerConfigPlugin(final IConfigPlugin plugin) {
        // A null plugin is ignored. Otherwise each listed config is keyed, merged, saved and fed
        // to triggers and DataParser exactly as in doUpdateBizConfig's callback, on whatever
        // thread the plugin calls back on.
        if (plugin == null) {
            return;
        }
        plugin.getAllBizConfigs(new IConfigResult() {
            @Override
            public void onResult(JSONArray configList) {
                for (Object obj : configList) {
                    if (obj instanceof JSONObject) {
                        JSONObject config = (JSONObject) obj;
                        if ( !config.containsKey("biz")) {
                            continue;
                        }
                        String biz = config.getString("biz");
                        if (config.containsKey("scene")) {
                            biz = biz + "_" + config.getString("scene");
                        }
                        ConfigCache cache;
                        if (bizCacheMap.containsKey(biz)) {
                            cache = bizCacheMap.get(biz);
                        } else {
                            cache = new ConfigCache();
                        }
                        ConfigModel model = new ConfigModel(plugin.level(), config);
                        model.mPlugin = plugin;
                        JSONArray saveArray;
                        synchronized (cache) {
                            cache.put(model);
                            bizCacheMap.put(biz, cache);
                            saveArray = cache.getSaveArray();
                        }
                        // 更新缓存
                        diskCache.put(biz, saveArray);
                        // update triggers
                        if (config.containsKey("trigger")) {
                            PerformanceKit.getInstance().getTrigger().parseTriggerMap(config.getString("biz"), config.getJSONArray("trigger"));
                        }
                        // update fetch data map
                        DataParser.updatePath2BizMap(config);
                    }
                }
            }
        });
    }
}
