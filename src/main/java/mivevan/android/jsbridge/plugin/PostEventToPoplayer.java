package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;

@JsApiMetaData(
        method = {"post_event_to_poplayer"},
        securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PostEventToPoplayer extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject data, JsCallBackContext callback) {
        if ("post_event_to_poplayer".equals(action)) {
            // The reverse of post_event_to_host: the call must come from a normal page, not from a
            // poplayer.
            if (mWebView.isPoplayer()) {
                callback.error("-1", "不能在poplayer调用", true);
            } else {
                String event = data.getString("event_name");
                if (TextUtils.isEmpty(event)) {
                    callback.error("-1", "event_name参数不能为空", true);
                    return true;
                }
                String args = data.getString("event_args");
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    // The Poplayer service may be absent. Then, or when this activity never showed
                    // a poplayer, the call fails.
                    Poplayer poplayer = GetIt.getService(Poplayer.class);
                    if (poplayer != null && poplayer.hasPoplayer(activity)) {
                        poplayer.postEventToPoplayer(activity, event, args);
                        callback.success();
                    } else {
                        callback.error("-1", "当前activity没有展示过poplayer", false);
                    }
                } else {
                    callback.error("-1", "mContext != Activity", true);
                }

            }
            return true;
        } else {
            // false means this plugin does not handle the action.
            return false;
        }
    }
}
