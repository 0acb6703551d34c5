/*
 * Holds layered config models, one per level, kept in descending level order, and derives a merged
 * config and a single plugin from them. put either overwrites the config and plugin of the model
 * with the same level, or appends the new model and re-sorts. getConfig then folds the configs
 * through ConfigUtil.mergeConfig in highest-to-lowest order, starting from an empty object, and
 * getPlugin ends on the lowest-level non-null plugin. getSaveArray and parseFromCache round-trip
 * the list as an array of JSON strings, rebuilding it through put. Every method first hands the
 * call to ipc$dispatch when the static $ipChange field holds an IpChange.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * config缓存
 */
public class ConfigCache {
    public static transient volatile IpChange $ipChange;
    /**
     * Models are sorted by mLevel descending after each append, and levels stay unique because put
     * merges entries that share a level.
     */
    public List<ConfigModel> mList = new ArrayList();

    static {
        ReportUtil.a(-560908575);
    }

    public JSONObject getConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONObject) ipChange.ipc$dispatch("getConfig.()Lcom/alibaba/fastjson/JSONObject;", new Object[]{this});
        }
        JSONObject cacheConfig = new JSONObject();
        for (ConfigModel configModel : this.mList) {
            cacheConfig = ConfigUtil.mergeConfig(cacheConfig, configModel.mConfig);
        }
        return cacheConfig;
    }

    public IConfigPlugin getPlugin() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (IConfigPlugin) ipChange.ipc$dispatch("getPlugin.()Lcom/zenvelix/android/performancev2/protocol/IConfigPlugin;", new Object[]{this});
        }
        // Keeps the last non-null plugin seen. With levels [5,3,1] and plugins on 5 and 3, the
        // level-3 plugin is returned; if no model has a plugin, the result is null.
        Iterator<ConfigModel> it = this.mList.iterator();
        IConfigPlugin plugin = null;
        while (it.hasNext()) {
            IConfigPlugin modelPlugin = it.next().mPlugin;
            if (modelPlugin != null) {
                plugin = modelPlugin;
            }
        }
        return plugin;
    }

    public void put(ConfigModel configModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("put.(Lcom/zenvelix/android/performancev2/config/ConfigModel;)V", new Object[]{this, configModel});
            return;
        }
        // When the same level is found, its fields are overwritten in place and the method returns
        // without sorting, since no level changed. Reaching the end of the list appends the model
        // instead and breaks out to the sort.
        Iterator<ConfigModel> it = this.mList.iterator();
        while (true) {
            if (!it.hasNext()) {
                this.mList.add(configModel);
                break;
            }
            ConfigModel next = it.next();
            if (next.mLevel == configModel.mLevel) {
                next.mConfig = configModel.mConfig;
                next.mPlugin = configModel.mPlugin;
                return;
            }
        }
        // higher level first
        Collections.sort(this.mList, new Comparator<ConfigModel>() {
            public static transient volatile IpChange $ipChange;

            @Override
            public int compare(ConfigModel left, ConfigModel right) {
                IpChange innerIpChange = $ipChange;
                if (innerIpChange == null || !(innerIpChange instanceof IpChange)) {
                    return left.mLevel > right.mLevel ? -1 : 1;
                }
                return ((Number) innerIpChange.ipc$dispatch("compare.(Lcom/zenvelix/android/performancev2/config/ConfigModel;Lcom/zenvelix/android/performancev2/config/ConfigModel;)I", new Object[]{this, left, right})).intValue();
            }
        });
    }

    public JSONArray getSaveArray() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONArray) ipChange.ipc$dispatch("getSaveArray.()Lcom/alibaba/fastjson/JSONArray;", new Object[]{this});
        }
        JSONArray saveArray = new JSONArray();
        // Each string carries only the level and the config, so plugins are not persisted.
        for (ConfigModel configModel : this.mList) {
            saveArray.add(configModel.getSaveString());
        }
        return saveArray;
    }

    public static ConfigCache parseFromCache(JSONArray cacheArray) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ConfigCache) ipChange.ipc$dispatch("parseFromCache.(Lcom/alibaba/fastjson/JSONArray;)Lcom/zenvelix/android/performancev2/config/ConfigCache;", new Object[]{cacheArray});
        }
        ConfigCache configCache = new ConfigCache();
        // Non-string elements are skipped. Each string is parsed and inserted through put, so
        // duplicate levels collapse to the last one read and the descending order is rebuilt.
        Iterator<Object> it = cacheArray.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof String) {
                configCache.put(ConfigModel.parseFromString((String) next));
            }
        }
        return configCache;
    }
}
