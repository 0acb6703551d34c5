/*
 * Plugins are set up through initialize, which stores the host name and logger and then calls
 * attach to fill both the context and web view field pairs. Callers then run an action through
 * executeSafe, which wraps the abstract execute so that any Exception becomes a false return
 * instead of reaching the caller. The enabled flag is cleared by disable and pause and set again
 * by enable. When the static $ipChange field is non-null, each method that checks it passes its
 * arguments to ipc$dispatch and skips its own body.
 */
package mivevan.android.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.logger.AppLogger;
import mivevan.android.unicorn.interfaces.IWebView;

/**
 * Base class for JS API handlers. Subclasses implement execute; the other hooks do nothing by
 * default.
 */
public abstract class JsApiPlugin {
    /**
     * Static, so one value governs every plugin instance at once; while it is null every method
     * runs its own body.
     */
    public static transient volatile /* synthetic */ IpChange $ipChange;
    /**
     * context and webView (and their mContext and mWebView twins) stay null until attach is called.
     */
    public Context context;
    public IWebView webView;
    public Context mContext;
    public IWebView mWebView;
    /**
     * "webview" or "flutter", as the bridge was told by setHost.
     */
    public String mHost;
    /**
     * The bridge's logger for this call chain, handed over by initialize.
     */
    public AppLogger mLogger;
    /**
     * Starts true for each new plugin; no method in this class reads it, so execute and
     * executeSafe still run when it is false.
     */
    public boolean enabled = true;

    static {
        ReportUtil.a(-1669442124);
    }

    /**
     * Its boolean is handed back unchanged by executeSafe, so it is the value callers of
     * executeSafe see on a normal return.
     */
    protected abstract boolean execute(String action, JSONObject params, JsCallBackContext callbackContext);

    public void attach(Context context, IWebView webView) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Lfliggyx/android/unicorn/interfaces/IWebView;)V", new Object[]{this, context, webView});
            return;
        }

        // Both pairs hold the same references, and a later attach overwrites all four, so a plugin
        // can be moved to another web view.
        this.context = context;
        this.webView = webView;
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * Host and logger are stored before attach and outside any $ipChange check, so they are set
     * even when attach is forwarded and leaves the context fields null.
     */
    public void initialize(Context context, IWebView webView, String host, AppLogger logger) {
        this.mHost = host;
        this.mLogger = logger;
        attach(context, webView);
    }

    public boolean executeSafe(String action, JSONObject params, JsCallBackContext callbackContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("b.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callbackContext})).booleanValue();
        }

        // Any Exception from execute is logged under "executeSafe" and returned as false. Errors
        // still propagate. This method never invokes the callback itself.
        try {
            return this.execute(action, params, callbackContext);
        } catch (Exception e) {
            Log.e("executeSafe", e.getMessage(), e);
            return false;
        }
    }

    public void disable() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        this.enabled = false;
    }

    public void enable() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        this.enabled = true;
    }

    /**
     * Has the same effect as disable; unlike the empty onPause hook, it clears the enabled flag.
     */
    public void pause() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        this.enabled = false;
    }

    /**
     * Returns null unless forwarded, meaning this plugin supplies no response and the request
     * proceeds as usual.
     */
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (WebResourceResponse) ipChange.ipc$dispatch("a.(Lfliggyx/android/unicorn/interfaces/IWebView;Lcom/uc/webview/export/WebResourceRequest;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, view, request});
        }
        return null;
    }

    /**
     * Empty unless forwarded; subclasses override it to receive the request code, result code and
     * intent of an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
            return;
        }
    }

    public void onRestoreState(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
            return;
        }
    }

    /**
     * From here on the hooks have no $ipChange check, so setting that field never changes what
     * they do.
     */
    public void onGotoDataReset(Bundle bundle) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
