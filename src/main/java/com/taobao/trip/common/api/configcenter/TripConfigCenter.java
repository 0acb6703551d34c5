package com.taobao.trip.common.api.configcenter;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * The remote config values by namespace and key, read from the app's config center.
 */
public class TripConfigCenter {

    private static final TripConfigCenter instance = new TripConfigCenter();

    public static TripConfigCenter getInstance() {
        return instance;
    }

    public boolean getBoolean(String namespace, String key, boolean defaultValue) {
        return UniApi.getConfigCenter().getBoolean(namespace, key, defaultValue);
    }

    public int getInt(String namespace, String key, int defaultValue) {
        return UniApi.getConfigCenter().getInt(namespace, key, defaultValue);
    }

    public String getString(String namespace, String key, String defaultValue) {
        return UniApi.getConfigCenter().getString(namespace, key, defaultValue);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return getString(namespace, key, defaultValue);
    }

    public Map<String, String> getConfigs(String namespace) {
        return UniApi.getConfigCenter().getConfigs(namespace);
    }

    /**
     * The callback hears the key's value after each update.
     */
    public void register(String namespace, String key, String defaultValue, ConfigUpdateCallback configUpdateCallback) {
        UniApi.getConfigCenter().addConfigListener(namespace, key, defaultValue, configUpdateCallback);
    }

    /**
     * The config center keeps its listeners, so nothing is removed.
     */
    public void unRegister(String namespace, String key) {
    }

    public void enterForeground() {
    }

    public void enterBackground() {
    }
}
