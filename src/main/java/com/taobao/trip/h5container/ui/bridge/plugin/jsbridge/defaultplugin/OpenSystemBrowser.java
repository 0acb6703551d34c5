/*
 * Opens an http or https URL from the page in an external browser, started from the top activity
 * as a new task.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;

public class OpenSystemBrowser extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        try {
            if (!TextUtils.isEmpty(data)) {
                String url = JSON.parseObject(data).getString("url");
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RunningPageStack.getTopActivity().startActivity(intent);
                    context.success();
                    return true;
                }
            }
            context.error();
            return true;
        } catch (Exception e) {
            context.error();
        }
        return true;
    }
}
