/*
 * Builds a trace record whose extra fields, gathered through putField, are written into the
 * "resources" list of the inherited dataMap when toJson runs. putField stores each value as a
 * string under a possibly prefixed key. toJson turns each entry into a key/value map, creates the
 * list or appends to the existing one, and then renders dataMap as JSON. toBytes reuses toJson.
 */
package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TraceLog extends AbsRecordLog {

    /**
     * 扩展信息
     */
    private Map<String, String> params = new HashMap<>();

    public TraceLog(String type) {
        super(type);
    }

    @Override
    public String toJson() {
        // 将Map格式化
        if (params != null && params.size() > 0) {
            List<Map<String, String>> resources = null;

            // 若存在已有resources, 需要做合并处理
            if (!dataMap.containsKey("resources") || dataMap.get("resources") == null) {
                resources = new ArrayList<>(params.size());
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    Map<String, String> item = new HashMap<>(2);
                    item.put("key", key);
                    item.put("value", String.valueOf(value));
                    resources.add(item);
                }
                dataMap.put("resources", resources);
            } else {
                // Items are appended to the stored list in place, so that list must be an
                // ArrayList or this cast fails.
                List<Map<String, String>> tmp = (ArrayList<Map<String, String>>) dataMap.get("resources");
                Set<String> existKeys = null;
                if (tmp != null && tmp.size() > 0) {
                    existKeys = new HashSet<>();
                    for (Map<String, String> item : tmp) {
                        if (item.containsKey("key")) {
                            existKeys.add(item.get("key"));
                        }
                    }
                } else {
                    existKeys = Collections.emptySet();
                }

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // An entry already listed by key wins: its param is skipped, so a second
                    // toJson adds no duplicates and cannot change a value already written.
                    if (existKeys.contains(entry.getKey())) {
                        continue;
                    }
                    String key = entry.getKey();
                    String value = entry.getValue();
                    Map<String, String> item = new HashMap<>(2);
                    item.put("key", key);
                    item.put("value", String.valueOf(value));
                    tmp.add(item);
                }
            }
        }
        return new JSONObject(dataMap).toString();
    }

    @Override
    public byte[] toBytes() {
        String traceLog = this.toJson();
        if (DebugBridge.isDebug()) {
            Log.print("WPK.Log", traceLog);
        }
        // Encoded with the platform default charset.
        return traceLog.getBytes();
    }


    @Override
    public String getExtraKey() {
        return null;
    }

    @Override
    public String getExtraId() {
        return null;
    }

    @Override
    public void putField(String key, String subKey, Object value) {
        String realKey = subKey;

        // 非biz_param字段及utdid加前缀 "_"
        if (!"biz_param".equals(key) || "utdid".equals(subKey)) {
            // Example: ("biz_param", "foo", 1) stores "foo" -> "1"; ("other", "foo", 1) stores
            // "_foo"; ("biz_param", "utdid", x) stores "_utdid".
            realKey = "_".concat(String.valueOf(subKey));
        }

        params.put(realKey, String.valueOf(value));
    }

}
