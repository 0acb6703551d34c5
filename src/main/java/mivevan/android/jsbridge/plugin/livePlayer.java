/*
 * Opens the live-broadcast player page from JavaScript by copying the userId, id and livetype
 * strings from the call's parameters into a Bundle, which is passed to the app navigator.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = {"live_broadcast_play"})
public class livePlayer extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext context) {
        try {
            String userId = params.getString("userId");
            String id = params.getString("id");
            String livetype = params.getString("livetype");
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("id", id);
            bundle.putString("livetype", livetype);
            // Success is sent as soon as openPage returns. Missing keys are passed on as null
            // strings. Any exception, including one from null params, is reported with code "-1"
            // and its message.
            UniApi.getNavigator().openPage(mContext, "live_player", bundle);
            context.success();
        }catch (Exception e){
            context.error("-1", e.getMessage());
        }

        return true;
    }
}
