package com.zenvelix.android.performance.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.data.parse.IUrlParser;

import mivevan.android.uniapi.UniApi;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kit's switches, read from the "zenvelix_performance_kit_config" config group. Each biz has
 * a JSON object under its own key, for example
 * {"enable":true,"functionEnable":true,"animEnable":false,"cacheExpireTime":600000,
 * "pages":["com.example.DetailActivity"],"trigger":[...],"blockKeys":[...]}; "configList" holds
 * extra PerformanceKit configs as a JSON array. Bizs without config keep the defaults.
 */
public class ConfigCenter {

    public static final String GROUP = "zenvelix_performance_kit_config";

    private static final String CONFIG_LIST = "configList";

    private static final long DEFAULT_CACHE_EXPIRE_TIME = 30 * 60 * 1000;

    private final Map<String, IUrlParser> urlParsers = new ConcurrentHashMap<>();

    private JSONObject getBizConfig(String biz) {
        if (TextUtils.isEmpty(biz)) {
            return null;
        }
        return parseObject(UniApi.getConfigService().getString(GROUP, biz, null));
    }

    private static JSONObject parseObject(String value) {
        if (TextUtils.isEmpty(value) || !value.trim().startsWith("{")) {
            return null;
        }
        try {
            return JSON.parseObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Registers the biz as a local one, whose page urls the parser tells.
     */
    public void registerUrlParse(String biz, IUrlParser parser) {
        if (!TextUtils.isEmpty(biz) && parser != null) {
            urlParsers.put(biz, parser);
        }
    }

    public IUrlParser getUrlParse(String biz) {
        return TextUtils.isEmpty(biz) ? null : urlParsers.get(biz);
    }

    public Set<String> getAllLocalBizs() {
        return new HashSet<>(urlParsers.keySet());
    }

    /**
     * The keys of the group whose value is a biz config object.
     */
    public Set<String> getAllConfigBizs() {
        Set<String> bizs = new HashSet<>();
        Map<String, String> configs = UniApi.getConfigService().getConfigs(GROUP);
        if (configs != null) {
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                if (parseObject(entry.getValue()) != null) {
                    bizs.add(entry.getKey());
                }
            }
        }
        return bizs;
    }

    public JSONArray getTrigger(String biz) {
        JSONObject config = getBizConfig(biz);
        return config == null ? null : config.getJSONArray("trigger");
    }

    /**
     * Never null.
     */
    public JSONArray getFPerformanceConfigList() {
        String value = UniApi.getConfigService().getString(GROUP, CONFIG_LIST, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = JSON.parseArray(value);
                if (array != null) {
                    return array;
                }
            } catch (Exception e) {
                UniApi.getLogger().w("ConfigCenter", e);
            }
        }
        return new JSONArray();
    }

    public boolean isPreReqEnable(String biz, boolean defaultSwitchValue) {
        JSONObject config = getBizConfig(biz);
        if (config == null || !config.containsKey("enable")) {
            return defaultSwitchValue;
        }
        return config.getBooleanValue("enable");
    }

    /**
     * Whether the biz's preview cache is on; off without config.
     */
    public boolean isFunctionEnable(String biz) {
        JSONObject config = getBizConfig(biz);
        return config != null && config.getBooleanValue("functionEnable");
    }

    /**
     * Whether the preview cache is on for the biz the page belongs to.
     */
    public boolean isFunctionEnable(Context context) {
        return isFunctionEnable(getTargetBizFromConfig(context));
    }

    public boolean isAnimEnable(String biz) {
        JSONObject config = getBizConfig(biz);
        return config != null && config.getBooleanValue("animEnable");
    }

    /**
     * The biz whose config lists the page's class under "pages", or null.
     */
    public String getTargetBizFromConfig(Context context) {
        if (context == null) {
            return null;
        }
        String page = context.getClass().getName();
        for (String biz : getAllConfigBizs()) {
            JSONObject config = getBizConfig(biz);
            JSONArray pages = config == null ? null : config.getJSONArray("pages");
            if (pages != null && pages.contains(page)) {
                return biz;
            }
        }
        return null;
    }

    public long getCacheExpireTime(String biz) {
        JSONObject config = getBizConfig(biz);
        if (config == null || !config.containsKey("cacheExpireTime")) {
            return DEFAULT_CACHE_EXPIRE_TIME;
        }
        return config.getLongValue("cacheExpireTime");
    }

    /**
     * True when the data holds one of the biz's "blockKeys", so it must not be cached.
     */
    public boolean isNeedBlock(String biz, Object data) {
        JSONObject config = getBizConfig(biz);
        JSONArray blockKeys = config == null ? null : config.getJSONArray("blockKeys");
        if (blockKeys == null || blockKeys.isEmpty() || data == null) {
            return false;
        }
        String text = data instanceof String ? (String) data : JSON.toJSONString(data);
        for (Object key : blockKeys) {
            if (key != null && text.contains(key.toString())) {
                return true;
            }
        }
        return false;
    }
}
