/*
 * Single yes-or-no check on whether a web view may run a named action.
 */
package mivevan.android.jsbridge;

import mivevan.android.unicorn.interfaces.IWebView;

public interface JsApiAuthCheck {

	/**
	 * 判定方法是否在h5权限范围内
	 */
	boolean apiAuthCheck(IWebView iWebView, String actionName);
}
