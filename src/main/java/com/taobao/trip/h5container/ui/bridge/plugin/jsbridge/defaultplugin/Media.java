/*
 * Wraps non-empty call data as the parameters of a new FusionMessage and logs anything thrown
 * under the "Media" tag with the data. No callback is sent on any path, and the call reports
 * itself handled by returning true.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.text.TextUtils;

import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.util.LogHelper;

public class Media extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        try {
            if (!TextUtils.isEmpty(data)) {
                FusionMessage message = new FusionMessage();
                message.setParams(data);
            }
        } catch (Throwable e) {
            LogHelper.e("Media", data, e);
        }
        return true;
    }
}
