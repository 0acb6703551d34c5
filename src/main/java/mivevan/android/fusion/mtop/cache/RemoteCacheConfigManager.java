/*
 * Turns a remote list of per-API offline rules into a ZenvelixCacheConfig for an MtopRequest. The
 * list is read from the config service on the first call, parsed from JSON and kept as an
 * unmodifiable map keyed by api; later calls only look the request up in that map.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 离线缓存 远端静态配置
 */
public class RemoteCacheConfigManager {

    private static Map<String, RemoteConfig> configCache;

    /**
     * One entry of the JSON list; fastjson fills it through the setters.
     */
    public static class RemoteConfig implements Serializable {
        private String api;
        private String v;
        private boolean diskCache = false;

        public String getApi() {
            return api;
        }

        public String getV() {
            return v;
        }

        public boolean isDiskCache() {
            return diskCache;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public void setDiskCache(boolean diskCache) {
            this.diskCache = diskCache;
        }

        public void setV(String v) {
            this.v = v;
        }
    }

    /**
     * 配置文件缓存
     */
    public static ZenvelixCacheConfig getConfig(MtopRequest request) {
        synchronized (RemoteCacheConfigManager.class) {
            // Runs under the class lock; an empty string or empty list is cached as an empty map
            // too, so the config service is not read again.
            if (configCache == null) {
                //仅初始化时从 配置平台 读取
                String origin = UniApi.getConfigService().getString("zenvelix_common_offline_config", "mtoplist", "");
                if (TextUtils.isEmpty(origin)) {
                    configCache = Collections.emptyMap();
                    return null;
                }

                List<RemoteConfig> originConfigs = JSON.parseArray(origin, RemoteConfig.class);
                if (originConfigs == null || originConfigs.size() <= 0) {
                    configCache = Collections.emptyMap();
                } else {

                    Map<String, RemoteConfig> tmp = new HashMap<String, RemoteConfig>(originConfigs.size());
                    for (RemoteConfig config : originConfigs) {
                        // A later entry with the same api replaces an earlier one; lookups
                        // lowercase the request's api name, so only entries stored in lowercase
                        // can match.
                        tmp.put(config.api, config);
                    }

                    configCache = Collections.unmodifiableMap(tmp);
                }
            }
        }

        // 获取当前接口配置
        String api = request.getApiName().toLowerCase();
        RemoteConfig config = configCache.get(api);
        if (config == null) {
            return null;
        }

        // 版本不匹配 失效
        if (!TextUtils.equals(config.v, request.getVersion())) {
            // A version mismatch counts as no config; a null v matches only a null request
            // version.
            return null;
        }

        // Every match yields the same config apart from diskCache: capacity 1 and offline enabled.
        ZenvelixCacheConfig zenvelixCacheConfig = new ZenvelixCacheConfig();
        zenvelixCacheConfig.setOfflineCapacity(1);    // 保留一份即可
        zenvelixCacheConfig.setNeedDiskCache(config.diskCache);        // 由远端配置决定是否需要磁盘缓存

        // 启用策略
        zenvelixCacheConfig.setOfflineEnable(true);

        return zenvelixCacheConfig;
    }

}
