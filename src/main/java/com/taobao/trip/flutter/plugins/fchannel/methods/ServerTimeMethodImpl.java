/*
 * Implements ServerTimeMethod.Api by running the JS bridge's ServeTime plugin natively. The param
 * is parsed as JSON and passed to the plugin under the action "server_time". Whatever the plugin
 * hands to either callback is returned as the channel's answer.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.ServeTime;

@Keep
@AutoService(ServerTimeMethod.Api.class)
public class ServerTimeMethodImpl implements ServerTimeMethod.Api {

    ServeTime impl = new ServeTime();

    /**
     * 返回服务端校正后的时间，例如 {"timestamp":"1700000000000","date":"..."}
     */
    @Override
    public String call(String param) {
        FlutterUtil.initJsBridge(impl);
        // The plugin answers synchronously, so its result is in the slot when executeSafe returns.
        final String[] stores = new String[1];
        impl.executeSafe("server_time", JSON.parseObject(param)
                , new JsCallBackContext(result -> stores[0] = result, result -> stores[0] = result));
        // Null when neither callback ran.
        return stores[0];
    }
}
