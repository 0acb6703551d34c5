package mivevan.android.configcenter;

import mivevan.android.configcenter.annotation.model.FCCConfig;

import java.util.Map;

/**
 * Typed configuration reads and change listeners, keyed by group and key. The default is returned
 * when the key has no value.
 */
public interface ConfigCenter {

  /**
   * 获取布尔型开关配置
   *
   * @param group        配置组
   * @param key          配置key
   * @param defaultValue 默认值
   * @return 布尔值
   */
  boolean getBoolean(String group, String key, boolean defaultValue);

  /**
   * 获取整型开关配置
   *
   * @param group        配置组
   * @param key          配置key
   * @param defaultValue 默认值
   * @return 整型值
   */
  int getInt(String group, String key, int defaultValue);

  /**
   * 获取字符串类型配置
   *
   * @param group        配置组
   * @param key          配置key
   * @param defaultValue 默认值
   * @return 字符串值
   */
  String getString(String group, String key, String defaultValue);

  /**
   * 获取key为group的配置项
   *
   * @param group 配置组
   * @return 已经存储的配置信息
   */
  Map<String, String> getConfigs(String group);

  /**
   * 加载配置
   *
   * @param config 配置元信息
   */
  void loadConfig(FCCConfig config);

  /**
   * 监听整个group配置信息
   *
   * @param group    配置组
   * @param callback 回调方法
   * @param onlyUser 注册监听时传入的标记
   */
  void addConfigsListener(String group, ConfigsUpdateCallback callback, boolean onlyUser);

  /**
   * 添加单独配置监听
   *
   * @param group        配置组
   * @param key          配置key
   * @param defaultValue 默认值
   * @param callback     回调接口
   */
  void addConfigListener(String group, String key, String defaultValue, ConfigUpdateCallback callback);

  /**
   * Returns the current value and passes every later change to the callback.
   */
  default String getString(String group, String key, String defaultValue, ConfigUpdateCallback callback) {
    addConfigListener(group, key, defaultValue, callback);
    return getString(group, key, defaultValue);
  }

  /**
   * The string value read as a double; a missing or unparsable value gives the default.
   */
  default double getDouble(String group, String key, double defaultValue) {
    String value = getString(group, key, null);
    if (value == null) {
      return defaultValue;
    }
    try {
      return Double.parseDouble(value);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  default String getStringAndListen(String group, String key, String defaultValue, ConfigUpdateCallback callback) {
    return getString(group, key, defaultValue, callback);
  }

  default String getConfig(String group, String key, String defaultValue, ConfigUpdateCallback callback) {
    return getString(group, key, defaultValue, callback);
  }

  default void registerListener(String group, String key, String defaultValue, ConfigUpdateCallback callback) {
    addConfigListener(group, key, defaultValue, callback);
  }

  default void registerListener(String group, ConfigsUpdateCallback callback, boolean onlyUser) {
    addConfigsListener(group, callback, onlyUser);
  }
}
