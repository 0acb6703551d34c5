/*
 * JavaScript bridge call that removes the calling web view's popup from its Activity and can then
 * forward a named event to the host context. It needs a web view that is both hosted in an
 * Activity and an IPoplayer; otherwise it answers -2.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.unicorn.interfaces.IPoplayer;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = {"close_poplayer"}, runOnMainThread = true, securityLevel = 1)
public class ClosePoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        if (mWebView.getContext() instanceof Activity && mWebView instanceof IPoplayer) {
            try {
                // Removal runs before the event check. So when the host does not accept events,
                // the popup is already gone even though the call reports an error.
                GetIt.getService(Poplayer.class).removeWebViewPop(((Activity) mWebView.getContext()), ((IPoplayer) mWebView));
                String eventName = params.getString("event_name");
                // The event is optional: without event_name, the call reports success right after
                // removal.
                if (!TextUtils.isEmpty(eventName)) {
                    if (mContext instanceof OnPoplayerEvent) {
                        String args = params.getString("event_args");
                        ((OnPoplayerEvent) mContext).onPoplayerEvent(eventName, args);
                        mLogger.d("ClosePoplayerPlugin", "fireEvent: " + eventName + ", " + args);
                    } else {
                        context.error("-1", "该宿主页不支持", true);
                        return true;
                    }
                }
                context.success();
            } catch (Exception e) {
                context.error("-1", e.getMessage(), true);
            }
        } else {
            context.error("-2", "mWebView is not IPoplayer", true);
        }
        return true;
    }
}
