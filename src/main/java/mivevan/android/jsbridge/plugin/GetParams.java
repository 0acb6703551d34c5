/*
 * Answers get_params with the string extra named by the "key" param, read from the intent of the
 * hosting activity. A context that is not an activity gets an error.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "get_params", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetParams extends JsApiPlugin {
    //{"callback":"identify_num","key":"number"}
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        // params must be non-null here, because getString is called on it before any check.
        String key = params.getString("key");
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Intent intent = activity.getIntent();
            if (intent != null) {
                // A missing extra or a non-string one gives success with null. A null intent sends
                // no reply.
                callBackContext.success(intent.getStringExtra(key));
            }
        } else {
            callBackContext.error("-1", "context is not activity", true);
        }
        return true;

    }
}
