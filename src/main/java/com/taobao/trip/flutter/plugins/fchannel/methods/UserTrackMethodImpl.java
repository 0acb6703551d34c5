/*
 * Reports a click event through UniApi's user tracker from the JSON param. Every entry of "params"
 * becomes a string property, and its comName and spm entries also serve as the control name and
 * spm arguments. It always returns null.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@Keep
@AutoService(UserTrackMethod.Api.class)
public class UserTrackMethodImpl implements UserTrackMethod.Api {

    /**
     * 上报点击埋点，例如 {"action":"click","params":{"comName":"tab","spm":"181.1.tab.0"}}；
     * params 整体作为埋点参数上报，comName 与 spm 取自其中
     */
    @Override
    public String call(String param) {
        JSONObject args = JSON.parseObject(param);
        // Nothing is tracked without an action and its params.
        if (args == null || !args.containsKey("action") || args.getJSONObject("params") == null) {
            return null;
        }
        JSONObject params = args.getJSONObject("params");
        Map<String, String> props = new HashMap<>();
        for (String key : params.keySet()) {
            // getString turns non-string values into their string form, so 3 becomes "3"; JSON
            // nulls stay null.
            props.put(key, params.getString(key));
        }
        UniApi.getUserTracker().uploadClickProps(null, props.get("comName"), props, props.get("spm"));
        return null;
    }
}
