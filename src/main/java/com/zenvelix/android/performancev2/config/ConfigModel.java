/*
 * One config layer: a level, its JSON config and an optional plugin. getSaveString writes only the
 * "level" and "config" keys, so a model rebuilt by parseFromString always has a null plugin.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * config配置数据模型
 */
public class ConfigModel {
    public static transient volatile IpChange $ipChange;
    public IConfigPlugin mPlugin;
    public int mLevel;
    public JSONObject mConfig;

    static {
        ReportUtil.a(-551255416);
    }

    /**
     * The plugin starts null and is set only by assigning the field directly.
     */
    public ConfigModel(int level, JSONObject config) {
        this.mLevel = level;
        this.mConfig = config;
    }

    public String getSaveString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getSaveString.()Ljava/lang/String;", new Object[]{this});
        }
        JSONObject saveObject = new JSONObject();
        // The level is boxed so the key holds a JSON number, which parseFromString reads back with
        // getInteger.
        saveObject.put("level", Integer.valueOf(this.mLevel));
        saveObject.put("config", this.mConfig);
        return saveObject.toJSONString();
    }

    public static ConfigModel parseFromString(String json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ConfigModel) ipChange.ipc$dispatch("parseFromString.(Ljava/lang/String;)Lcom/zenvelix/android/performancev2/config/ConfigModel;", new Object[]{json});
        }
        try {
            JSONObject parsed = JSONObject.parseObject(json);
            // Both keys are required. A missing key, malformed JSON or any exception during
            // parsing returns null instead of throwing.
            if (parsed.containsKey("level") && parsed.containsKey("config")) {
                return new ConfigModel(parsed.getInteger("level").intValue(), parsed.getJSONObject("config"));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
