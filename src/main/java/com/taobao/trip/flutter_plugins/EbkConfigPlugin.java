/*
 * Answers the Flutter channel "zenvelix.ebk.flutter.orange_config" with integer values from
 * TripConfigCenter; its only method, getOrangeConfig, reads one group and key per call, and other
 * names get notImplemented.
 */
package com.taobao.trip.flutter_plugins;

import android.app.Activity;

import com.taobao.trip.common.api.configcenter.TripConfigCenter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class EbkConfigPlugin implements MethodChannel.MethodCallHandler {

    private final Activity activity;

    private EbkConfigPlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Plugin registration.
     */
    public static void register(PluginRegistry.Registrar registrar) {

        final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix.ebk.flutter.orange_config");
        channel.setMethodCallHandler(new EbkConfigPlugin(registrar.activity()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method){
            case "getOrangeConfig":
                Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                String groupName = null;
                String key = null;
                if(arguments.containsKey("groupName")){
                    groupName = (String) arguments.get("groupName");
                }
                if(arguments.containsKey("key")){
                    key = (String) arguments.get("key");
                }
                Map<String, String> data = null;
                // When groupName or key is absent the reply is null; otherwise the integer,
                // defaulting to 0, is sent as a string under the key "reslut", e.g. a value of 5
                // gives {"reslut": "5"}.
                if(groupName != null && key != null){
                    data = new HashMap<>();
                    data.put("reslut", TripConfigCenter.getInstance().getInt(groupName,key,0) + "");
                }
                result.success(data);
                break;
            default:
                result.notImplemented();
                break;

        }

    }

}
