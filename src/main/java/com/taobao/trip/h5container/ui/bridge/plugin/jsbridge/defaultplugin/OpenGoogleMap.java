/*
 * Launches the installed maps app for directions or navigation, using coordinates the page
 * supplies. The call fails when that app's package is not installed or data is empty. Otherwise
 * one of three intents is chosen by which fields are present, and success is reported even when no
 * field set matched and nothing was started.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.util.H5Utils;

public class OpenGoogleMap extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        if(!H5Utils.isAppInstalled(StaticContext.context(),"com.google.android.apps.maps")){
            context.error();
            return true;
        }
        if(!TextUtils.isEmpty(data)){
            JSONObject result = JSON.parseObject(data);
            if (result != null) {
                String slat = result.getString("slat");
                String slon = result.getString("slon") ;
                String elat = result.getString("elat");
                String elon = result.getString("elon");
                String loc = result.getString("loc");

                // Full routes take priority. With all four start and end coordinates, a directions
                // URL is opened; for example, slat 30, slon 120, elat 31, elon 121 gives
                // saddr=30,120&daddr=31,121.
                if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)
                        && !TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.cn/maps?saddr="+slat +","+slon
                                    +"&daddr="+elat+","+elon));

                    // Naming the explicit class restricts the intent to that app's activity, so
                    // the system does not pick another handler.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    RunningPageStack.getTopActivity().startActivity(intent);
                } else if (!TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
                    // Without a complete start point, navigation to the end coordinates is started
                    // instead, for example q=31,121.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("google.navigation:q="+elat+","+elon));
                    intent.setPackage("com.google.android.apps.maps");
                    RunningPageStack.getTopActivity().startActivity(intent);
                }else if(!TextUtils.isEmpty(loc)) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("google.navigation:q="+loc));
                    intent.setPackage("com.google.android.apps.maps");
                    RunningPageStack.getTopActivity().startActivity(intent);
                }

            }
            // Reached whenever data is non-empty, including when parsing gives null or no usable
            // fields are present.
            context.success();
        } else {
            context.error();
        }
        return true;
    }
}
