/*
 * Exposes a single method to page JavaScript, annotated for both the system and the UC WebView
 * interfaces. It forwards an action name and a params string to TripWebview.switchMessage.
 */
package com.taobao.trip.h5container.ui.records;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.log.LogHelper;

public class TripJsContext {
    public static transient volatile IpChange $ipChange;
    private TripWebview webview = null;

    static {
        ReportUtil.a(-1315148469);
    }

    public TripJsContext(TripWebview webview) {
        this.webview = webview;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void alitripNativeCall(String action, String params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("alitripNativeCall.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, action, params});
            return;
        }

        // An empty action is only logged and never forwarded.
        if (!TextUtils.isEmpty(action)) {
            // A literal "undefined" params string is reported together with the page URL and is
            // still forwarded unchanged.
            if ("undefined".equals(params)) {
                AppMonitor.Alarm.commitFail("h5container", "invalid_base_url_new", this.webview.getUrl(), "0", "");
            }

            // A null or empty params string becomes "{}", so switchMessage always receives JSON
            // text.
            if (TextUtils.isEmpty(params)) {
                params = "{}";
            }

            // Any Throwable from dispatching is logged and swallowed, so it never reaches the
            // JavaScript caller.
            try {
                LogHelper.d("alitripNativeCall", "%s?params=%s", action, params);
                this.webview.switchMessage(action, params);
            } catch (Throwable e) {
                LogHelper.e("alitripNativeCall", e.getMessage(), e, new Object[0]);
            }
        } else {
            LogHelper.e("alitripNativeCall", "action == null");
        }

    }
}
