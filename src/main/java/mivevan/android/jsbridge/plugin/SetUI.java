/*
 * Handles the bridge call that changes title-bar appearance: visibility together with the status
 * bar, title font color, divider color and menu icon. execute gets the title bar from the web
 * view's UI adapter and passes the request data to setTitleBar. When "titlebar_display" is
 * present, setTitleBar handles only visibility and returns, so the color and menu keys in the same
 * call are ignored.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(securityLevel = 0, method = "set_ui")
@AutoService(JsApiPlugin.class)
public class SetUI extends JsApiPlugin {

    static {
        ReportUtil.addClassCallTime(921734986);
    }

    @Override
    public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
        // A missing callback context, UI adapter or title bar returns silently, with no success or
        // error reply.
        if (callbackContext == null || webView.getUIAdapter() == null) {
            return true;
        }
        ITitleBar titleBar = webView.getUIAdapter().getTitleBar();
        if (titleBar == null) {
            return true;
        }
        setTitleBar(titleBar, data);
        callbackContext.success();
        return true;
    }

    public void setTitleBar(ITitleBar titleBar, JSONObject data) {
        if (data == null || titleBar == null) {
            return;
        }
        if (data.containsKey("titlebar_display")) {
            // Any value other than exactly "show" hides the title bar. The status bar counts as
            // shown unless "status_display" says otherwise.
            boolean claimTitleBar = "show".equals(data.getString("titlebar_display"));
            boolean claimStatus = true;
            if (data.containsKey("status_display")) {
                claimStatus = "show".equals(data.getString("status_display"));
            }
            setTitleBarVisibility(titleBar, claimTitleBar, claimStatus);
            return;
        }
        if (data.containsKey("title_bar_font_color")) {
            String titleColor = data.getString("title_bar_font_color");
            // A "#" is added when absent, and only lengths 7 or 9 (#RRGGBB or #AARRGGBB, the forms
            // Color.parseColor accepts) are applied. For example, "ff0000" becomes "#ff0000" and
            // is set, while "fff" becomes "#fff" and is ignored.
            if (!titleColor.startsWith("#")) {
                titleColor = "#" + titleColor;
            }
            if (titleColor.length() == 7 || titleColor.length() == 9) {
                titleBar.setTitleFontColor(Color.parseColor(titleColor));
            }
        }

        if (data.containsKey("title_bar_divider_color")) {
            String divideColor = data.getString("title_bar_divider_color");
            if (!divideColor.startsWith("#")) {
                divideColor = "#" + divideColor;
            }
            // The divider is made visible before its color is set. This color string is not
            // length-checked.
            titleBar.setDividerVisibility(View.VISIBLE);
            titleBar.setDividerColor(divideColor);
        }

        if (data.containsKey("title_bar_has_menu")) {
            // Case-insensitive "true" shows the menu icon, and any other value for the key hides
            // it.
            if ("true".equalsIgnoreCase(data.getString("title_bar_has_menu"))) {
                titleBar.showPopupMenuIcon();
            } else {
                titleBar.hidePopupMenuIcon();
            }
        }
    }

    /**
     * Hiding the title bar while the status bar is shown only sets it GONE. Hiding both also
     * requests fullscreen on the host window.
     */
    public void setTitleBarVisibility(ITitleBar titleBar, boolean titliVisible, boolean statusBarVisible) {
        if (titliVisible) {
            titleBar.setVisibility(View.VISIBLE);
        } else if (!titliVisible && statusBarVisible) {
            titleBar.setVisibility(View.GONE);
        } else {
            // Hide the title bar together with the status bar
            titleBar.setVisibility(View.GONE);
            // The fullscreen flag is added only when the title bar's context is an Activity.
            // Otherwise only the title bar is hidden.
            if (titleBar.getContext() instanceof Activity) {
                ((Activity) titleBar.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
