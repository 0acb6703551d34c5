/*
 * Reports whether the hosting web view uses an immersive title bar and how tall that bar is. The
 * check runs only when the web view has a UI adapter; otherwise no callback is sent.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = {"is_immersed_titlebar"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class IsImmersedTitlebar extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
        if (mWebView.getUIAdapter() != null) {
            // 判断 webview 是否是沉浸式导航
            boolean isImmersedTitlebar = mWebView.getUIAdapter().isImmersedTitlebar();
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            JSONObject jsresult = new JSONObject();
            // The flag is sent as the string "true" or "false", not as a JSON boolean.
            jsresult.put("is_immersed_titlebar", String.valueOf(isImmersedTitlebar));
            // nav_height falls back to 0 when the adapter has no title bar.
            jsresult.put("nav_height", titleBar != null ? titleBar.geTitleBarHeight() : 0);

            callbackContext.success(jsresult.toString());
        }
        return true;
    }
}
