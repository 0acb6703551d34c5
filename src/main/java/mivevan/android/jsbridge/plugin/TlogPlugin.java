/*
 * Writes a message from the page to the app logger. The page can choose the tag and the level.
 * Missing or unknown values fall back to the tag "bridge" and debug level. It always reports
 * success, even when nothing is logged.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "tlog", securityLevel = 1, runOnMainThread = false)
@AutoService(JsApiPlugin.class)
public class TlogPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String tag = params.getString("tag");
        if (TextUtils.isEmpty(tag)) {
            tag = "bridge";
        }
        String msg = params.getString("message");
        String level = params.getString("level");
        // The level string must match exactly. "warn" or "ERROR" falls to the default branch and
        // logs at debug.
        if(TextUtils.isEmpty(level)){
            level = "debug";
        }
        // A missing message skips logging, but the page still gets success.
        if(msg != null){
            switch (level){
                case "error":
                    UniApi.getLogger().e(tag, msg);
                    break;
                case "info":
                    UniApi.getLogger().i(tag, msg);
                    break;
                case "debug":
                default:
                    UniApi.getLogger().d(tag, msg);
                    break;
            }
        }
        callback.success();
        return true;
    }
}
