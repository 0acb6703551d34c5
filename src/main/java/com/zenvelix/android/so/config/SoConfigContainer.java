/*
 * Picks the native-library config, lazily loading it on the first call to getConfigItem,
 * getSoConfig or getConfigItems, and hands out per-library entries and the CPU variant that best
 * fits the device. A downloaded config file and a bundled asset config are both parsed, and the
 * one with the higher version wins. getConfigItems(String) replaces the cached config with the
 * given JSON. The cached SoConfig is shared by every caller of the single instance.
 */
package com.zenvelix.android.so.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.so.ZenvelixSoContext;
import com.zenvelix.android.so.util.CpuType;
import com.zenvelix.android.so.util.FileUtils;
import com.zenvelix.android.so.util.SoUtils;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class SoConfigContainer {
    /**
     * Null until loadConfig or getConfigItems(String) sets it; a load that yields nothing leaves
     * it null, so the next lookup tries loading again.
     */
    private SoConfig config;

    /**
     * Holder class: the instance is created when getInstance first touches it.
     */
    private static class Container {
        public static SoConfigContainer configContainer = new SoConfigContainer();
    }

    /**
     * 单例
     */
    public static SoConfigContainer getInstance() {
        return Container.configContainer;
    }

    /**
     * Matches names ignoring case, returning the first hit; returns null when no config could be
     * loaded or nothing matches.
     */
    public SoConfigItem getConfigItem(String name) {
        if (config == null) {
            loadConfig();
        }
        if (config != null && config.soList != null) {
            for (SoConfigItem item : config.soList) {
                if (item.name.equalsIgnoreCase(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Empty input returns null and keeps the cached config; otherwise the parsed result replaces
     * it, even if it has no soList.
     */
    public List<SoConfigItem> getConfigItems(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // 获取 config 数组
        if (!TextUtils.isEmpty(data)) {
            this.config = JSON.parseObject(data, SoConfig.class);
        }
        return config != null ? config.soList : null;
    }

    /**
     * When the downloaded file is empty, only the asset config is used, and config stays null if
     * that is empty too.
     */
    private void loadConfig() {
        String cf = FileUtils.readConfigFile();
        if (TextUtils.isEmpty(cf)) {
            UniApi.getLogger().d("ZenvelixSo-Container", "use asset config");
            // 直接走默认
            String acf = FileUtils.readAssetConfigFile();
            if (!TextUtils.isEmpty(acf)) {
                // 获取 config 数组
                this.config = JSON.parseObject(acf, SoConfig.class);
            }
        } else {
            String acf = FileUtils.readAssetConfigFile();
            // 比较version
            SoConfig downloadedConfig = JSON.parseObject(cf, SoConfig.class);
            SoConfig assetConfig = JSON.parseObject(acf, SoConfig.class);
            // If either side fails to parse, the other is used without any version check; if both
            // fail, config becomes null.
            if (downloadedConfig == null || assetConfig == null) {
                this.config = downloadedConfig != null ? downloadedConfig : assetConfig;
                return;
            }
            UniApi.getLogger().d("ZenvelixSo-Container", new StringBuilder().append("v1: ").append(downloadedConfig.version).append(" v2: ").append(assetConfig.version).toString());
            // The downloaded config must be strictly newer; equal versions fall back to the asset
            // copy.
            if (FileUtils.compareVersion(downloadedConfig.version, assetConfig.version) > 0) {
                UniApi.getLogger().d("ZenvelixSo-Container", "use config");
                this.config = downloadedConfig;
            } else {
                UniApi.getLogger().d("ZenvelixSo-Container", "use asset");
                this.config = assetConfig;
            }
        }
    }

    // 获取最适合的 cpu item
    public SoConfigItem.SoItem getMostCompatItem(SoConfigItem item) {
        // On a 32-bit runtime an armeabi-v7a entry is preferred before anything else.
        boolean is64 = SoUtils.isART64(ZenvelixSoContext.getContext());
        if (!is64) {
            // 32 寻找 armeabi-v7a
            for (SoConfigItem.SoItem soItem : item.so) {
                if (soItem.cpu.contains("armeabi-v7a")) {
                    return soItem;
                }
            }
        }

        // Second choice is the device's primary CPU type, found by substring match on each entry's
        // cpu string.
        String primary = CpuType.cpuType();
        for (SoConfigItem.SoItem soItem : item.so) {
            if (soItem.cpu.contains(primary)) {
                return soItem;
            }
        }
        // Last CPU-based choice is chosen by the 64-bit CPU check, not the runtime check. If
        // nothing matches, the first entry is returned, so an empty so list throws here.
        String dt = "armeabi-v7a";
        if (CpuType.isCPUInfo64()) {
            dt = "arm64-v8a";
        }
        for (SoConfigItem.SoItem soItem : item.so) {
            if (soItem.cpu.contains(dt)) {
                return soItem;
            }
        }
        // 返回第一个
        return item.so.get(0);
    }

    /**
     * Same lazy load as getConfigItem; may still return null.
     */
    public SoConfig getSoConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    public List<SoConfigItem> getConfigItems() {
        if (config == null) {
            loadConfig();
        }
        return config != null ? config.soList : null;
    }
}
