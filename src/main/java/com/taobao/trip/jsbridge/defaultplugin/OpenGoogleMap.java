/*
 * Opens directions or a location in the Google Maps app from coordinates sent by the page. If that
 * app is not installed it reports error and stops. Otherwise it picks one of three URIs depending
 * on which fields are present and starts it from the top activity.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.util.H5Utils;

public class OpenGoogleMap extends JsApiPlugin {

    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        Intent intent;
        // Installation is checked before the params are read, so a missing app gives error even
        // when param is null.
        if (!H5Utils.isAppInstalled(StaticContext.context(), "com.google.android.apps.maps")) {
            callbackContext.error();
            return true;
        }
        if (param != null) {
            String slat = param.getString("slat");
            String slon = param.getString("slon");
            String elat = param.getString("elat");
            String elon = param.getString("elon");
            String loc = param.getString("loc");

            // When both start and end coordinates are present, a maps URL with saddr and daddr is
            // opened in MapsActivity. For example, slat 1, slon 2, elat 3, elon 4 gives
            // saddr=1,2&daddr=3,4.
            if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon) && !TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
                String url = "http://maps.google.cn/maps?saddr=" + slat + "," + slon + "&daddr=" + elat + "," + elon;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                RunningPageStack.getTopActivity().startActivity(intent);
            } else if (!TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
                String url = "google.navigation:q=" + elat + "," + elon;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.google.android.apps.maps");
                RunningPageStack.getTopActivity().startActivity(intent);
            } else if (!TextUtils.isEmpty(loc)) {

                String url = "google.navigation:q=" + loc;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.google.android.apps.maps");
                RunningPageStack.getTopActivity().startActivity(intent);
            }

        }
        // success is sent whenever the app is installed, even when param is null or no field set
        // matched and nothing was opened.
        callbackContext.success();
        return true;
    }
}
