/*
 * Closes the hosting Activity from web code, handing the call's params back as the Activity result
 * with result code 3, then reports success. Outside an Activity it only reports -1.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "close", securityLevel = 0, runOnMainThread = true)
public class CloseFragment extends JsApiPlugin {
    @Override
    public boolean execute(String name, JSONObject params, JsCallBackContext callback) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Intent intent = new Intent();
            if (params != null) {
                // The whole params object, as a JSON string under "value", is attached only in
                // non-debuggable builds; the per-key extras below are added in every build.
                if (!EnvironUtils.isDebuggable()) {
                    String jsonString = params.toJSONString();
                    intent.putExtra("value", jsonString);
                }
                Bundle bundle = JsBridgeUtils.convertMapToBundle(params);
                intent.putExtras(bundle);
            }
            // setResult must come before finish for the caller to receive code 3 and the extras.
            activity.setResult(3, intent);
            activity.finish();
            callback.success();
        } else {
            callback.error("-1","context != activity",true);
        }
        return true;
    }
}
