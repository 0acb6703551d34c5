/*
 * Launches a video recorder activity from a web page and later returns the recorder's result to
 * the page's script. execute copies the request fields into a Bundle, starts the recorder for
 * result with request code 12 from the top activity, and stores the callback command name.
 * onActivityResult then reads the "videoInfor" extra and passes it to that command through the web
 * view. The command name is held in a field between the two calls, so a second execute before the
 * result arrives replaces it; onDestroy clears it.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class MultiMedia extends JsApiPlugin{

    /**
     * Name of the script function that gets the recording result; execute sets it and
     * onActivityResult reads it.
     */
    private String callbackCommand = "";
    private JsCallBackContext callbackContext;

    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        // With a null param nothing is launched, but true is still returned and no callback fires.
        if (param != null) {
            int maxDuration = param.getIntValue("max_duration");
            String uploadUrl =  param.getString("upload_url");
            String isFront =  param.getString("is_front");
            String uploadType = param.getString("upload_type");
            JSONObject formDatas = param.getJSONObject("form_data");
            String name = param.getString("name");
            this.callbackContext = callbackContext;
                callbackCommand = param.getString("callback_command");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("uploadType", "1");
            bundle.putString("name", name);
            bundle.putString("uploadUrl", uploadUrl);
            // Missing form data is sent as the empty JSON object string "{}" rather than null.
            bundle.putString("formData", formDatas != null ? formDatas.toJSONString() : "{}");
            bundle.putString("isFront", isFront);
            intent.putExtras(bundle);
            intent.setClassName(RunningPageStack.getTopActivity(), "com.taobao.trip.streamervideo.record.MovieRecorderActivity");
            // Request code 12 must match the check in onActivityResult. The next line also
            // registers it with the top activity's active fragment, which requires the top
            // activity to be a TripBaseActivity.
            RunningPageStack.getTopActivity().startActivityForResult(intent,12);
            ((TripBaseActivity) RunningPageStack.getTopActivity()).setFragmenResult(((TripBaseActivity) RunningPageStack.getTopActivity()).getActiveFragment(),12);
        }
        return true;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code or with no data are ignored, so the page gets no call.
        if (data != null &&  requestCode==12){
            String result = data.getStringExtra("videoInfor");
            mWebView.call2Js(callbackCommand, result);
        }
    }

    @Override
    public void onDestroy() {
        callbackCommand = "";
        callbackContext = null;
    }

}
