// Stand-in for the UC web core's JsResult: hands the answer to a page dialog on to the system WebView.
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult mResult;

    JsResult(android.webkit.JsResult result) {
        mResult = result;
    }

    public void cancel() {
        mResult.cancel();
    }
}
