/*
 * Adds a poplayer to the hosting Activity, built from the page's src and threshold values.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.poplayer.Poplayer;
import com.taobao.trip.h5container.ui.poplayer.PoplayerConfig;

public class PoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, String data, JsCallBackContext callback) {
        // Nothing happens when the context is not an Activity or the data is empty, and no
        // callback is sent on any path.
        if (mContext instanceof Activity && !TextUtils.isEmpty(data)) {
            Activity activity = ((Activity) mContext);
            JSONObject params = JSON.parseObject(data);
            PoplayerConfig config = new PoplayerConfig();
            config.url = params.getString("src");
            config.threshold = params.getString("threshold");
            // times is fixed at 1, and the last argument to addPoplayer is the constant 2,
            // whatever the page sends.
            config.times = 1;
            Poplayer.getInstance().addPoplayer(activity,config,2);
        }
        return true;
    }
}
