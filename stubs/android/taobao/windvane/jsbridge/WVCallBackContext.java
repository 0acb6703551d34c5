// Replacement for WindVane's call callback: success and error send the result to the page through evaluateJavascript on the main thread, reaching the success or failure function the page passed to WindVane.call. Only the first answer for a call is sent.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class WVCallBackContext {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final IWVWebView mWebView;
    private final String mToken;
    private final String mObjectName;
    private final String mMethodName;
    private final AtomicBoolean mAnswered = new AtomicBoolean(false);

    WVCallBackContext(IWVWebView webView, String token, String objectName, String methodName) {
        mWebView = webView;
        mToken = token;
        mObjectName = objectName;
        mMethodName = methodName;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        send("onSuccess", (result == null ? new WVResult() : result).toJsonString(WVResult.SUCCESS));
    }

    public void error() {
        error(new WVResult());
    }

    public void error(WVResult result) {
        send("onFailure", (result == null ? new WVResult() : result).toJsonString(WVResult.FAIL));
    }

    private void send(String function, String json) {
        if (!mAnswered.compareAndSet(false, true)) {
            TaoLog.d("WVCallBackContext", "second answer dropped: " + mObjectName + "." + mMethodName);
            return;
        }
        final String script = "window.WindVane&&window.WindVane." + function + "(" + JSONObject.quote(mToken) + "," + json + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(script, null);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
