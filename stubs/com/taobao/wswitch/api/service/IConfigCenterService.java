// Replacement for the config-center remote service interface the adapter binds to.
package com.taobao.wswitch.api.service;

public interface IConfigCenterService {

    String getConfig(String groupName, String key, String defaultValue);

    String getConfigRecommend(String appKey, String groupName, String key, String defaultValue);

    String getConfigContentRecommand(String appKey, String groupName);

    String getConfigContent(String groupName);

    void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames);

    void addIntentActionGroupNames(String[] groupNames);

    void addExtraGroup(String appKey, String groupName, boolean isInit);

    void reportLocalConfig();

    String getIntentActionNameByGroupName(String groupName);
}
