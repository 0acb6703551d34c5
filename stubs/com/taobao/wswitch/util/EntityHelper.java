// Replacement for the config-center SDK's conversions: name keys, intent actions, JSON parsing of answers and
// configs, and the status flags of a config ("f" force update, "r" receipt wanted, "e" encrypted content).
package com.taobao.wswitch.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.model.XcmdGroupEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class EntityHelper {
    private static final String ACTION_PREFIX = "com.taobao.wswitch.intent.action.";

    /**
     * The key of a group in the memory map: app key and group name; a null app key means the
     * container's own. Null for an empty group name.
     */
    public static String getConfigNameKey(String appKey, String groupName) {
        if (StringUtils.isEmpty(groupName)) {
            return null;
        }
        String key = StringUtils.isEmpty(appKey) ? ConfigContainer.getInstance().getmAppKey() : appKey;
        return key + "_" + groupName;
    }

    public static String getIActionNameByAppKey(String appKey) {
        return ACTION_PREFIX + appKey;
    }

    public static String getIActionNameByGroupName(String appKey, String groupName) {
        return ACTION_PREFIX + appKey + "." + groupName;
    }

    public static Map<String, String> string2Map(String text) {
        try {
            JSONObject object = JSON.parseObject(text);
            if (object == null) {
                return null;
            }
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            return map;
        } catch (Exception e) {
            LogUtil.Loge("EntityHelper", "string2Map failed", e);
            return null;
        }
    }

    public static ValidConfig string2ValidConfig(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, ValidConfig.class);
        } catch (Exception e) {
            LogUtil.Loge("EntityHelper", "string2ValidConfig failed", e);
            return null;
        }
    }

    public static Config vcfg2cfg(ValidConfig validConfig) {
        if (validConfig == null) {
            return null;
        }
        Config config = new Config();
        config.setId(validConfig.getId());
        config.setName(validConfig.getConfigName());
        config.setVersion(validConfig.getVersion());
        Map<String, String> values = new HashMap<>();
        if (validConfig.getKcfgWithTimerMap() != null) {
            for (Map.Entry<String, ValidConfigUnit> entry : validConfig.getKcfgWithTimerMap().entrySet()) {
                values.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getValue());
            }
        }
        config.setValues(values);
        return config;
    }

    public static List<ConfigFile> result2CfgFileList(String result) {
        try {
            return JSON.parseArray(result, ConfigFile.class);
        } catch (Exception e) {
            LogUtil.Loge("EntityHelper", "result2CfgFileList failed", e);
            return null;
        }
    }

    public static String getMtopResultDetail(BaseOutDo outDo) {
        if (outDo == null || outDo.getData() == null) {
            return null;
        }
        return String.valueOf(outDo.getData());
    }

    /**
     * Each entry of the JSON object becomes a key with its value; null for unparsable content.
     */
    public static Map<String, ValidConfigUnit> getConfigKeyValueDetailByJson(String content) {
        Map<String, String> map = string2Map(content);
        if (map == null) {
            return null;
        }
        Map<String, ValidConfigUnit> units = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            units.put(entry.getKey(), new ValidConfigUnit(entry.getValue()));
        }
        return units;
    }

    public static boolean isDefaultDecryptionNeeded(String status) {
        return status != null && status.contains("e");
    }

    public static boolean isReceiptedNeeded(String status) {
        return status != null && status.contains("r");
    }

    public static boolean isForceUpdateNeeded(String status) {
        return status != null && status.contains("f");
    }

    public static boolean isXcmdGroupEntityLegal(XcmdGroupEntity entity) {
        return entity != null && !StringUtils.isEmpty(entity.getG());
    }

    public static Long toLong(String value, Long defaultValue) {
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
