/*
 * JavaScript bridge call that removes the popup layer from the Activity hosting the calling web
 * view. Both registered method names run the same code, since action is never read.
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

@JsApiMetaData(method = {"close_float_view", "close_all_poplayer"}, runOnMainThread = true, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CloseFloatView extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // A web view whose context is not an Activity has nothing to remove from, so the call
        // fails with -1.
        if (mWebView.getContext() instanceof Activity) {
            GetIt.getService(Poplayer.class).removePoplayer(((Activity) mWebView.getContext()));
            context.success();
        } else {
            context.error("-1", "mWebView is not Activity", true);
        }
        return true;
    }
}
