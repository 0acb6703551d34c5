/*
 * Shows the message supplied by the page as a long toast on mContext.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.widget.Toast;

import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginToast extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        try {
            // With org.json, both malformed data and a missing "message" key throw JSONException,
            // and both are reported as "message is null".
            JSONObject json = new JSONObject(data);
            Object message = json.get("message");
            if (message != null) {
                UIHelper.toast(mContext, message.toString(), Toast.LENGTH_LONG);
            }
            context.success("success");
        } catch (JSONException e) {
            context.error("message is null");
        }
        return true;
    }
}
