/*
 * Bundles dispatch of plugin actions by name with forwarding of host lifecycle events and setters
 * for the host type, auth check, method callback and parent log id.
 */
package mivevan.android.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

/**
 * Lifecycle and dispatch for one web view. call reports its outcome through either the success
 * callback or the fail callback.
 */
public interface JsBridge {

	void onRestoreState(Bundle savedInstanceState);

	void setup(IWebView webView);

	void call(String pluginAction, JSONObject params, JsCallback successCallback, JsCallback failCallback);

	void enable();

	void disable();

	void onPause();

	WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request);

	void onActivityResult(int requestCode, int resultCode, Intent intent);

	/**
	 * Looks up the plugin that serves a method name, which call would dispatch to.
	 */
	JsApiPlugin getEntry(String method);

	void onResume();

	void onDestroy();

	void onGotoDataReset(Bundle bundle);

	/**
	 * Plugins receive this value as mHost, expected to be "webview" or "flutter".
	 */
	void setHost(String host);

	/**
	 * The check is given the web view and action name to decide whether the action is allowed.
	 */
	void setJSAPIAuthCheck(JsApiAuthCheck check);

	void setMethodCallback(MethodCallback callback);

	void setParentLogId(String logId);
}
