/*
 * Opens a video recording activity from the top page for an upload, then passes the recorder's
 * result to a JavaScript function named by the caller. execute stores the callback command and
 * context in fields, starts the activity with request code 12 and registers that code with the
 * active fragment. onActivityResult must see the same code before it calls callbackCommand, and
 * onDestroy clears both fields.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;

public class MultiMedia extends JsApiPlugin {
    private JsCallBackContext callbackContext;
    /**
     * Empty until execute runs. A later execute before the result arrives replaces the command, so
     * only the latest caller receives the video info.
     */
    private String callbackCommand = "";

    @Override
    public boolean execute(String action, String param, JsCallBackContext context) {
        if (!TextUtils.isEmpty(param)) {
            JSONObject jsonParam = JSON.parseObject(param);
            int maxDuration = jsonParam.getIntValue("max_duration");
            String url = jsonParam.getString("upload_url");
            String isFront = jsonParam.getString("is_front");
            String uploadType = jsonParam.getString("upload_type");
            JSONObject formData = jsonParam.getJSONObject("form_data");
            String name = jsonParam.getString("name");
            callbackContext = context;
            callbackCommand = jsonParam.getString("callback_command");
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putString("uploadType", "1");//uploadType
            args.putString("name", name);
            args.putString("uploadUrl", url);
            args.putString("formData", formData == null ? null : formData.toJSONString());
            args.putString("isFront", isFront);
            intent.putExtras(args);
            intent.setClassName(RunningPageStack.getTopActivity(), "com.taobao.trip.streamervideo.record.MovieRecorderActivity");
            // The request code 12 is also checked in onActivityResult, so the two must change
            // together.
            RunningPageStack.getTopActivity().startActivityForResult(intent, 12);
            ((TripBaseActivity) RunningPageStack.getTopActivity()).setFragmenResult(((TripBaseActivity) RunningPageStack.getTopActivity()).getActiveFragment(), 12);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives without a data Intent is dropped, and no call is made to the page.
        if (data != null) {
            if (requestCode == 12) {
                // The "videoInfor" extra is passed to the page unchanged, and it is null if the
                // recorder did not set it.
                String result = data.getStringExtra("videoInfor");
                mWebView.call2Js(callbackCommand, result);
            }
        }
    }

    @Override
    public void onDestroy() {
        callbackCommand = "";
        callbackContext = null;
    }
}
