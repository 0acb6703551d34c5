/*
 * Builds a merged config from a base config and a higher-priority one. A fixed set of top-level
 * keys is copied over, and the nested option object is merged key by key.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONObject;

public class ConfigUtil {

    /**
     * 以 addition 中的字段覆盖 source 的副本，option 按键逐个合并
     * @param source    配置源数据
     * @param addition  更高优先级配置
     * @return  合并后的配置对象
     */
    public static JSONObject mergeConfig(JSONObject source, JSONObject addition) {
        // Only scene, enable, platform, matchUrls, provider, nativeVer, trigger and option are
        // taken from addition. Any other key, such as biz, keeps the source value.
        JSONObject config = (JSONObject) source.clone();
        if (addition.containsKey("scene")) {
            config.put("scene", addition.get("scene"));
        }
        if (addition.containsKey("enable")) {
            config.put("enable", addition.get("enable"));
        }
        if (addition.containsKey("platform")) {
            config.put("platform", addition.get("platform"));
        }
        if (addition.containsKey("matchUrls")) {
            config.put("matchUrls", addition.get("matchUrls"));
        }
        if (addition.containsKey("provider")) {
            config.put("provider", addition.get("provider"));
        }
        if (addition.containsKey("nativeVer")) {
            config.put("nativeVer", addition.get("nativeVer"));
        }
        if (addition.containsKey("trigger")) {
            config.put("trigger", addition.get("trigger"));
        }
        // The option is cloned before it is written to, so source's nested option stays unchanged.
        // For example, source option {a:1,b:2} with addition option {b:3} yields {a:1,b:3}.
        if (addition.containsKey("option")) {
            JSONObject option = config.getJSONObject("option");
            if (option == null) {
                option = new JSONObject();
            } else {
                option = (JSONObject) option.clone();
            }
            JSONObject optionAdd = addition.getJSONObject("option");
            for (String key : optionAdd.keySet()) {
                option.put(key, optionAdd.get(key));
            }
            config.put("option", option);
        }
        return config;
    }

}
