/*
 * JavaScript bridge call that opens a popup for a URL on the current Activity, passing the src
 * parameter and a display threshold to the Poplayer service.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;

/**
 * Unlike the open and close calls, this metadata does not request the main thread.
 */
@JsApiMetaData(method = {"poplayer"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class PoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

            // src is not checked, so a missing key passes null to showPoplayerWithUrl.
            String src = params.getString("src");
            // When the key is absent or null, the threshold defaults to 0.7. Otherwise the supplied value
            // is passed to showPoplayerWithUrl unchanged.
            float threshold = 0.7f;
            if (params.containsKey("threshold")) {
                Float value = params.getFloat("threshold");
                if (value != null) {
                    threshold = value;
                }
            }

            GetIt.getService(Poplayer.class).showPoplayerWithUrl(activity, src, threshold);
            context.success();
        } else {
            context.error("-1", "context is not activity", true);
        }
        return true;
    }
}
