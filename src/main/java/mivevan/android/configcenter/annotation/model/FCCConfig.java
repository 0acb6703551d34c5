/*
 * Contract each config exposes: group, version, namespace and its key/value entries.
 */
package mivevan.android.configcenter.annotation.model;

import java.util.List;

public interface FCCConfig {
    String getGroup();//分组
    int getVersion();//命名空间版本号
    List<FBaseConfig> getConfigs();//配置字段
    String getNamespace();//命名空间
}
