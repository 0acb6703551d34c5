/*
 * Opens an http or https URL from the page in an external browser activity. Any other scheme, a
 * null param or a thrown exception reports error.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class OpenSystemBrowser extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        try {
            if (param != null) {
                String url = param.getString("url");
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // The scheme comparison ignores case, so "HTTPS" passes. A null url makes
                // Uri.parse throw, and the catch below turns that into error.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // The activity is started in a new task and limited to activities that accept
                    // the browsable category.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RunningPageStack.getTopActivity().startActivity(intent);
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
            } else {
                callbackContext.error();
            }
        } catch (Exception e) {
            callbackContext.error();
        }
        return true;
    }
}
