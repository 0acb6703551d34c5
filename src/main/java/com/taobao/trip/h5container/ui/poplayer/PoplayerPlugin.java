/*
 * A JS bridge handler that, for any action, builds a PoplayerConfig from the "src" and "threshold"
 * params with times set to 1. It passes that config to Poplayer together with the host Activity.
 */
package com.taobao.trip.h5container.ui.poplayer;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class PoplayerPlugin extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1874944153);
    }

    /**
     * params must be non-null when the context is an Activity, because it is read without a check.
     */
    @Override
    public boolean execute(String action, JSONObject params,
                           JsCallBackContext callbackContext) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callbackContext});
        }

        // Nothing is shown for a non-Activity context, yet the method still returns true. Every
        // call is therefore reported as handled.
        if(mContext instanceof Activity){
            Activity activity = (Activity)mContext;
            PoplayerConfig config = new PoplayerConfig();
            config.url = params.getString("src");
            config.threshold = params.getString("threshold");
            config.times = 1;
            Poplayer.getInstance().addPoplayer(activity, config, 2);
        }
        return true;
    }

}
