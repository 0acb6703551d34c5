// Replacement for WindVane's JS API plugin: the bridge makes one per web view and JS object name, sets its context and web view, and calls execute for each call from the page.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    /**
     * Handles one call. Returns false for an action the plugin does not know; the page then gets
     * an HY_NO_HANDLER failure.
     */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
