/*
 * Config source that forwards single-key and group lookups straight to the Orange client, with no
 * caching or conversion.
 */
package mivevan.android.configcenter.sourceimpl;

import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.source.FCCSource;

import java.util.Map;

/**
 * 中心配置Orange的获取实现
 */
public class FCCOrangeImpl implements FCCSource {


    @Override
    public String getValue(String key) {
        // An empty string is passed alongside the key.
        return OrangeConfig.e().d(key, "");
    }

    @Override
    public Map<String, String> getConfigs(String groupId) {
        return OrangeConfig.e().c(groupId);
    }
}
