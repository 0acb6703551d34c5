package com.taobao.trip.common.app.realtimedata;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.common.Constants;
import com.taobao.trip.common.app.realtimedata.searchtask.SearchTaskConfigUtils;
import com.taobao.trip.common.util.FSharedPreferences;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * The behaviour rule config (a JSON array of event rules, kept in the preferences) and the search
 * task config merged into it.
 */
public class RealTimeDataUtils {

    private static volatile String searchTaskData;

    private RealTimeDataUtils() {
    }

    public static String getBehaviRData() {
        return FSharedPreferences.getDefaultSharedPreferences().getString(Constants.BHR_CONFIG_EVENT_RULE_KEY, null);
    }

    public static void setSearchTaskData(String data) {
        searchTaskData = data;
    }

    public static String getSearchTaskData() {
        return searchTaskData;
    }

    /**
     * Adds the search task's base config to the rule array behaviRConfig and keeps the result as
     * the behaviour rule config. A config that is not a JSON array is logged and left alone.
     */
    public static void mergeAndUpdateConfig(String tag, String behaviRConfig) {
        try {
            JSONArray rules = JSON.parseArray(behaviRConfig);
            if (rules == null) {
                return;
            }
            SearchTaskConfigUtils.insertSearchConfigToBhrConfigArray(rules);
            FSharedPreferences.getDefaultSharedPreferences().edit()
                    .putString(Constants.BHR_CONFIG_EVENT_RULE_KEY, rules.toJSONString()).apply();
        } catch (Exception e) {
            UniApi.getLogger().e(tag, e.toString());
        }
    }

    /**
     * The local user actions a real-time request is built from, as {"actions": [...]}.
     */
    public static JSONObject parseLocalData(JSONArray localAction) {
        JSONObject result = new JSONObject();
        result.put("actions", localAction == null ? new JSONArray() : localAction);
        return result;
    }

    /**
     * The spm an H5 page sent with its exposure, from "spm-cnt" or else "spm".
     */
    public static String getH5Spm(Map<String, String> argument) {
        String spm = argument.get("spm-cnt");
        return TextUtils.isEmpty(spm) ? argument.get("spm") : spm;
    }
}
