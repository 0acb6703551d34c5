/*
 * Turns a JSON configuration string into a HighwayConfigBean by reading the top-level version and
 * then walking the "events" array. Each entry that has a "hw_param_switch" object and a non-empty
 * name becomes a HighwayStrategyBean. That bean is stored in strategyMap under its name, and the
 * name is also appended to a group list in groupEventNames. Null comes back only for empty or
 * unparseable input.
 */
package com.taobao.highway.parser;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.highway.bean.HighwayConfigBean;
import com.taobao.highway.bean.HighwayStrategyBean;
import com.taobao.highway.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高速通道配置解析器
 *
 */
public class HighwayConfigParser {

    /** 日志标识 **/
    private static final String TAG = "HighwayConfigParser";

    /**
     * 解析配置
     *
     * @param configStr configStr
     */
    public static HighwayConfigBean parseConfig(String configStr) {
        // Empty or null input yields null, so callers must tell this apart from a config that
        // simply has no strategies.
        if (TextUtils.isEmpty(configStr)) {
            Log.e(TAG, "parse: configStr is empty");
            return null;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(configStr);
        } catch (JSONException e) {
            Log.e(TAG, "parse: create config object error", e);
            return null;
        }

        // 创建配置
        HighwayConfigBean config = new HighwayConfigBean();

        // 拿到版本号
        config.version = object.optLong("version");

        // 拿到strategy
        JSONArray strategyArray = object.optJSONArray("events");
        // A missing or empty "events" array is not an error: the config still carries the version,
        // which optLong gives as 0 when absent.
        if (strategyArray == null || strategyArray.length() == 0) {
            Log.d(TAG, "parse: strategyArray is empty");
            return config;
        }

        // 遍历拿到strategy
        for (int i = 0; i < strategyArray.length(); i++) {

            // 拿到strategy节点
            JSONObject strategyObject = strategyArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, and the loop goes on with the next
            // index.
            if (strategyObject == null) {
                Log.d(TAG, "parse: strategyObject is null");
                continue;
            }

            // 解析strategy节点
            HighwayStrategyBean highwayStrategy;
            JSONObject paramSwitchObject = strategyObject.optJSONObject("hw_param_switch");
            if (paramSwitchObject == null) {
                Log.e("HighwayStrategyParser", "parse: paramSwitchObject is null");
                highwayStrategy = null;
            } else {
                highwayStrategy = new HighwayStrategyBean();
                highwayStrategy.name = strategyObject.optString("name");
                highwayStrategy.id = strategyObject.optLong("id");
                // Because "invalid" defaults to 1, a switch object without that key marks the
                // strategy invalid, and only another explicit value such as 0 makes it false.
                highwayStrategy.invalid = paramSwitchObject.optInt("invalid", 1) == 1;
                highwayStrategy.batch = paramSwitchObject.optInt("batch", 1);
                highwayStrategy.batchValue = paramSwitchObject.optInt("batch_value", 10);
                highwayStrategy.minGap = paramSwitchObject.optInt("mingap", 5);

                // 比率格式为 "起始:结束"
                String ratio = paramSwitchObject.optString("ratio");
                // For example "20:80" gives ratioStart 20 and ratioEnd 80, with 0 and 100 passed
                // to ParseUtil.parseInt as fallbacks; a value with another part count, such as
                // "50" or "1:2:3", leaves both fields untouched.
                if (!TextUtils.isEmpty(ratio)) {
                    String[] ratioParts = ratio.split(":");
                    if (ratioParts != null && ratioParts.length == 2) {
                        highwayStrategy.ratioStart = ParseUtil.parseInt(ratioParts[0], 0);
                        highwayStrategy.ratioEnd = ParseUtil.parseInt(ratioParts[1], 100);
                    }
                }
            }
            if (highwayStrategy == null) {
                Log.e(TAG, "parse: highwayStrategy is null");
                continue;
            }

            // 如果事件名称为空的话，则会解析失败
            if (TextUtils.isEmpty(highwayStrategy.name)) {
                Log.e(TAG, "parse: keyName is empty");
                continue;
            }

            // 放入配置中
            config.strategyMap.put(highwayStrategy.name, highwayStrategy);

            // 以事件名称按"."分隔后的第三段为分组存放事件名称
            String keyName = highwayStrategy.name;
            String groupName = "";
            // The name is already known to be non-empty here; the group is the third dot-separated
            // segment, so "a.b.c.d" gives "c" while "a.b" falls into the "" group.
            if (!TextUtils.isEmpty(keyName)) {
                String[] keys = keyName.split("\\.");
                if (keys.length > 2) {
                    groupName = keys[2];
                }
            }

            // A repeated name replaces the earlier strategy in strategyMap but is appended to its
            // group list a second time.
            List<String> eventList = config.groupEventNames.get(groupName);
            if (eventList == null) {
                eventList = new ArrayList<>();
                config.groupEventNames.put(groupName, eventList);
            }
            eventList.add(highwayStrategy.name);
        }

        return config;
    }

}
