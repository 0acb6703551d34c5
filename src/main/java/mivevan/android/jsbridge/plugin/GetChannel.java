/*
 * Answers the get_channel bridge call with the channel part of the environment's ttid: the text
 * before the first "@", or the whole ttid when there is no "@" or nothing comes before it.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "get_channel", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetChannel extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        String ttid = UniApi.getEnv().getTtid();
        String channel = "";
        // Example: "abc@123" splits to ["abc","123"], so the channel is "abc". "@123" splits to
        // ["","123"], and the empty first part makes the fallback below return "@123".
        if (!TextUtils.isEmpty(ttid) && ttid.contains("@")) {
            String[] ttids = ttid.split("@");
            if (ttids != null && ttids.length > 0) {
                channel = ttids[0];
            }
        }
        if (TextUtils.isEmpty(channel)) {
            channel = ttid;
        }
        callBackContext.success(channel);
        return true;

    }
}
