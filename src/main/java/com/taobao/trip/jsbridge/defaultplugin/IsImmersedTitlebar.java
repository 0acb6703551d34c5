/*
 * Tells the page whether the container's title bar is immersed and how tall the navigation bar is.
 * Both values are read from the web view's UI adapter and returned as JSON through the callback.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class IsImmersedTitlebar extends JsApiPlugin {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1298019390);
    }

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext mJsCallBack) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, param, mJsCallBack})).booleanValue();
        } else if (mWebView.getUIAdapter() != null) {
            boolean is_immersed = mWebView.getUIAdapter().isImmersedTitlebar();
            NavgationbarView temp = mWebView.getUIAdapter().getNavigationBarView();
            JSONObject data = new JSONObject();
            // The flag is sent as the string "true" or "false". nav_height is a number and falls
            // back to 0 when no navigation bar view exists.
            data.put("is_immersed_titlebar", String.valueOf(is_immersed));
            data.put("nav_height", temp != null ? temp.getNavationBarHeight() : 0);
            mJsCallBack.success(data.toString());
            return true;
        } else {
            return true;
        }
    }
}
