// Replacement for the config-center SDK's stored config group: id, name, app key, CDN refer, version, status,
// sync period, the key values and when it was last updated.
package com.taobao.wswitch.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ValidConfig {
    private long id;
    private String configName;
    private String appKey;
    private String refer;
    private long version;
    private String status;
    private long syncPeriod;
    private long lastUpdateTime;
    private Map<String, ValidConfigUnit> kcfgWithTimerMap = new HashMap<>();

    public ValidConfig() {
    }

    public ValidConfig(long id, String configName, String appKey, String refer, long version, String status) {
        this.id = id;
        this.configName = configName;
        this.appKey = appKey;
        this.refer = refer;
        this.version = version;
        this.status = status;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getSyncPeriod() {
        return syncPeriod;
    }

    public void setSyncPeriod(long syncPeriod) {
        this.syncPeriod = syncPeriod;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Map<String, ValidConfigUnit> getKcfgWithTimerMap() {
        return kcfgWithTimerMap;
    }

    public void setKcfgWithTimerMap(Map<String, ValidConfigUnit> kcfgWithTimerMap) {
        this.kcfgWithTimerMap = kcfgWithTimerMap;
    }

    /**
     * Two configs are equal when id, name, version and values are the same.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValidConfig)) {
            return false;
        }
        ValidConfig other = (ValidConfig) o;
        return id == other.id && version == other.version && Objects.equals(configName, other.configName)
                && Objects.equals(kcfgWithTimerMap, other.kcfgWithTimerMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, configName, version);
    }
}
