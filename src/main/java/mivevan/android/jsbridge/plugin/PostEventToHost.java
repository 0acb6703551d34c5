package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.OnPoplayerEvent;

@JsApiMetaData(
        method = {"post_event_to_host", "post_poplayer_event"},
        securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PostEventToHost extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject data, JsCallBackContext callback) {
        // Both registered names share this handler; any other action is accepted and ignored.
        if (!"post_poplayer_event".equals(action) && !"post_event_to_host".equals(action)) {
            return true;
        }
        boolean isPoplayer = mWebView.isPoplayer();
        if (isPoplayer) {
            if (mContext instanceof OnPoplayerEvent) {
                // Only the host page of a poplayer can receive these events, and it must implement
                // OnPoplayerEvent.
                String eventName = data.getString("event_name");
                if (TextUtils.isEmpty(eventName)) {
                    callback.error("-1", "event_name参数不能为空", true);
                    return true;
                }
                // event_args goes through as raw text and may be null.
                String args = data.getString("event_args");
                ((OnPoplayerEvent) mContext).onPoplayerEvent(eventName, args);
                mLogger.d("PostPoplayerEvent", "fireEvent: " + eventName + ", " + args);
            } else {
                callback.error("-1", "该宿主页不支持", true);
                return true;
            }
            callback.success();
        } else {
            //只能在poplayer下调用
            callback.error("-2", "只能在poplayer下调用", true);
        }
        return true;
    }
}
