package com.taobao.trip.flutter;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * Answers with the local path of the bundled fly.sql, copying it out of the assets first when
 * this app version has no copy yet (see LocalAionPath$1). The copy runs off the calling thread.
 */
@JsApiMetaData(securityLevel = 0, method = {"local_aion_path"})
@AutoService(JsApiPlugin.class)
public class LocalAionPath extends JsApiPlugin {

    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        GlobalExecutorService.getInstance().execute(new LocalAionPath$1(this, jsCallBackContext));
        return true;
    }
}
