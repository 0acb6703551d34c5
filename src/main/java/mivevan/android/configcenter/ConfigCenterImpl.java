/*
 * Serves the ConfigCenter calls by delegating value reads and change listeners to OrangeConfig. It
 * also fills annotated FCCConfig objects, either from the source manager or from a local cache
 * built over that same manager. Each FBaseConfig ends up with a tag that holds either the loaded
 * value or, when none applies, its own value field. Gray-release rules decide whether loaded map
 * values are used at all, based on a "grayLevel" entry and the AB bucket check.
 */
package mivevan.android.configcenter;

import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import mivevan.android.configcenter.ab.ZenvelixABSupport;
import mivevan.android.configcenter.annotation.model.FBaseConfig;
import mivevan.android.configcenter.annotation.model.FCCConfig;
import mivevan.android.configcenter.cache.FCCLocalCacheManager;
import mivevan.android.configcenter.source.FCCSourceManager;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * AutoService registers this class as a ConfigCenter implementation for ServiceLoader lookup.
 */
@Singleton
@AutoService(ConfigCenter.class)
public class ConfigCenterImpl implements ConfigCenter {

  private final FCCSourceManager sourceManager = new FCCSourceManager();
  private FCCLocalCacheManager localCacheManager = new FCCLocalCacheManager(sourceManager);
  private ZenvelixABSupport abSupport = new ZenvelixABSupport();

  public ConfigCenterImpl() {
  }

  public void initAb() {
    abSupport.requestBuckets();
  }

  @Override
  public boolean getBoolean(String group, String key, boolean defaultValue) {
    try {
      // Boolean.parseBoolean gives false for any text other than "true" in any case, so a stored
      // value like "yes" yields false and not the default.
      return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultValue)));
    } catch (Throwable ex) {
      return defaultValue;
    }
  }

  @Override
  public int getInt(String group, String key, int defaultValue) {
    try {
      // A stored value such as "1.5" makes parseInt throw; the catch then returns the default.
      return Integer.parseInt(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultValue)));
    } catch (Throwable ex) {
      return defaultValue;
    }
  }

  @Override
  public String getString(String group, String key, String defaultValue) {
    return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
  }

  @Override
  public Map<String, String> getConfigs(String group) {
    return OrangeConfig.getInstance().getConfigs(group);
  }

  @Override
  public void addConfigListener(final String group, final String key, final String defaultValue,
                                final ConfigUpdateCallback callback) {
    OrangeConfig.getInstance().registerListener(new String[]{group}, new OrangeConfigListenerV1() {
      @Override
      public void onConfigUpdate(String s, boolean b) {
        // The update arguments are ignored and the key is read again, so the callback runs on any
        // update to the group, even when this key is unchanged, and gets the default if the key is
        // absent.
        String value = OrangeConfig.getInstance().getConfig(group, key, defaultValue);
        callback.update(value);
      }
    });
  }

  @Override
  public void addConfigsListener(final String group, final ConfigsUpdateCallback callback, boolean onlyUser) {
    OrangeConfig.getInstance().registerListener(new String[]{group}, new OConfigListener() {
      @Override
      public void onConfigUpdate(String namespace, Map<String, String> configs) {
        // Only updates for the registered group reach the callback.
        if (group.equals(namespace)) {
          callback.onConfigUpdate(namespace, configs);
        }
      }
    }, onlyUser);
  }

  public void loadConfigOrCache(FCCConfig config, boolean loadFromLocalCache) {
    if (loadFromLocalCache) {
      UniApi.getLogger().d("ZenvelixConfigCenter", config.getGroup() + "使用本地缓存");
      loadFromLocalCache(config);
    } else {
      UniApi.getLogger().d("ZenvelixConfigCenter", config.getGroup() + "不使用本地缓存");
      loadFromSource(config);
    }
  }

  @Override
  public void loadConfig(FCCConfig config) {
    // Always reads from the source, never from the local cache.
    loadConfigOrCache(config, false);
  }

  /**
   * 从本地缓存中加载配置
   *
   * @param config 配置组
   */
  public void loadFromLocalCache(FCCConfig config) {
    if (isInvalidConfig(config)) {
      return;
    }
    // Version 0 loads a whole key-value map for the namespace, version 1 loads a single value for
    // the first config, and any other version leaves the configs unchanged.
    if (config.getVersion() == 0) {
      applyConfigMap(localCacheManager.getConfigs3(config.getNamespace()), config);
    } else if (config.getVersion() == 1) {
      applyConfigValue(localCacheManager.getValue(config.getNamespace()), config);
    }
  }

  /**
   * 从源中加载配置
   *
   * @param config 配置组
   */
  public void loadFromSource(FCCConfig config) {
    if (isInvalidConfig(config)) {
      return;
    }
    if (config.getVersion() == 0) {
      applyConfigMap(sourceManager.getSource(config.getGroup()).getConfigs(config.getNamespace()), config);
    } else if (config.getVersion() == 1) {
      applyConfigValue(sourceManager.getSource(config.getGroup()).getValue(config.getNamespace()), config);
    }
  }

  private boolean isInvalidConfig(FCCConfig config) {
    return config == null || TextUtils.isEmpty(config.getGroup());
  }

  private void applyConfigMap(Map<String, String> configMap, FCCConfig fccConfig) {
    if (configMap != null && !configMap.isEmpty()) {
      applyGrayConfigs(configMap, fccConfig);
    } else {
      UniApi.getLogger().d("ZenvelixConfigCenter", fccConfig.getGroup() + "未获取到配置");
      // With no data, each config whose tag is still empty takes its value field as its tag.
      for (FBaseConfig fBaseConfig : fccConfig.getConfigs()) {
        if (TextUtils.isEmpty(fBaseConfig.tag)) {
          fBaseConfig.tag = fBaseConfig.value;
        }
      }
    }
  }

  private void applyConfigValue(String config, FCCConfig fccConfig) {
    FBaseConfig fBaseConfig = (FBaseConfig) fccConfig.getConfigs().get(0);
    // The loaded value, even null or empty, replaces any earlier tag before the fallback below.
    fBaseConfig.tag = config;
    if (TextUtils.isEmpty(fBaseConfig.tag)) {
      fBaseConfig.tag = fBaseConfig.value;
    }
  }

  private void applyGrayConfigs(Map<String, String> configMap, FCCConfig fccConfig) {
    String grayLevel = configMap.get("grayLevel");
    // For example, grayLevel "100" applies the map to every config, while any other level, or
    // none, applies it only when the AB check reports bucket B.
    boolean isAllTraffic = "100".equals(grayLevel);
    boolean isBucketB = abSupport.isBucketB(grayLevel);
    UniApi.getLogger().d("ZenvelixConfigCenter",
        fccConfig.getGroup() + " 是否全量=" + isAllTraffic + " 命中测试桶=" + isBucketB);

    for (FBaseConfig fBaseConfig : fccConfig.getConfigs()) {
      if (isAllTraffic || isBucketB) {
        // A key missing from the map sets the tag to null, which the check below then replaces
        // with the value field.
        fBaseConfig.tag = configMap.get(fBaseConfig.key);
      }
      // Outside the gray range the tag is left as it was, so a tag from an earlier load stays in
      // place.
      if (TextUtils.isEmpty(fBaseConfig.tag)) {
        fBaseConfig.tag = fBaseConfig.value;
      }
    }
  }
}
