/*
 * Lets a page tint the pull-to-refresh text and switch pull-to-refresh on or off through the web
 * view's UI adapter. Each key is applied only when present, and any thrown exception is reported
 * back as fail code -1.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "set_enable_pullrefresh", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetEnablePullrefresh extends JsApiPlugin {


    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callback) {
        // With no callback, web view or adapter, nothing is applied and no reply is sent, though
        // true is still returned.
        if (callback != null && webView != null && webView.getUIAdapter() != null) {
            try {
                if (args.containsKey("text_color")) {
                    // An unparseable color string throws here, which skips the enable step and the
                    // success reply.
                    int text_color = Color.parseColor(args.getString("text_color"));
                    webView.getUIAdapter().setPullTextColor(text_color);
                }
                if (args.containsKey("enable")) {
                    // Matching ignores case, so "YES" or "True" enables, and any other string,
                    // such as "no" or "1", disables.
                    String enable_str = args.getString("enable").toLowerCase();
                    boolean enable = "yes".equals(enable_str) || "true".equals(enable_str);
                    webView.getUIAdapter().setEnablePullRefresh(enable);
                }
                callback.success();
            } catch (Exception e) {
                callback.fail("-1", e.getMessage());
            }

        }
        return true;


    }
}
