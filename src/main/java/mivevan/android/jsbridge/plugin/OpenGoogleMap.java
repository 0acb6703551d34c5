/*
 * Opens the maps app with the given package name at a route or a destination, picked from the
 * page's parameters in a fixed order of preference. When the app is not installed it returns -1
 * before reading any parameter. In every other case success is reported, even with null params or
 * no usable values, when no activity is started at all.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import app.bridge.ConcatStringBuilder;
import app.bridge.FiveStringBuilder;

@JsApiMetaData(method = "open_googlemap", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class OpenGoogleMap extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext jsCallBackContext) {
        boolean isInstall = JsBridgeUtils.isAppInstalled(StaticContext.getContext(), "com.google.android.apps.maps");

        if (!isInstall) {
            jsCallBackContext.error("-1", "应用未安装");
            return true;
        }
        if (param != null) {
            String slat = param.getString("slat");
            String slon = param.getString("slon");
            String elat = param.getString("elat");
            String elon = param.getString("elon");
            String loc = param.getString("loc");
            // All four coordinates give a directions URL with a start and an end, sent to an
            // explicit activity class. For example, slat=1, slon=2, elat=3, elon=4 gives
            // saddr=1,2&daddr=3,4. Values are inserted as given, without encoding.
            if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)
                    && !TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
                StringBuilder uri = FiveStringBuilder.buildFive("http://maps.google.cn/maps?saddr=", slat, ",", slon, "&daddr=")
                        .append(elat).append(",").append(elon);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri.toString()));
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                RunningPageStack.getTopActivity().startActivity(intent);
            } else if (!TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" + elat + "," + elon));
                intent.setPackage("com.google.android.apps.maps");
                RunningPageStack.getTopActivity().startActivity(intent);
            } else if (!TextUtils.isEmpty(loc)) {
                StringBuilder uri = ConcatStringBuilder.concatBuilder("google.navigation:q=", loc);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri.toString()));
                intent.setPackage("com.google.android.apps.maps");
                RunningPageStack.getTopActivity().startActivity(intent);
            }
        }
        jsCallBackContext.success();
        return true;
    }
}
