/*
 * Simulates a tap in the page's web view for the mock_touch bridge call by dispatching a down
 * event and then an up event at the same point. Coordinates come from x_area and y_area and
 * default to 400 and 150. The callback is used only when an exception is thrown, as error -1 with
 * the exception message.
 */
package mivevan.android.jsbridge.plugin;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebView;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.IWebView;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "mock_touch", securityLevel = 1)
public class MockTouch extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        WebView webView = null;
        try {
            IWebView currentWebView = mWebView;
            // Only the imported WebView type can receive the events; for any other IWebView the
            // events are still built and recycled but never dispatched.
            if (currentWebView instanceof WebView) {
                webView = (WebView) currentWebView;
            }

            int x;
            int y;
            if (params.containsKey("x_area")) {
                x = params.getIntValue("x_area");
            } else {
                x = 400;
            }

            if (params.containsKey("y_area")) {
                y = params.getIntValue("y_area");
            } else {
                y = 150;
            }

            long startTime = SystemClock.uptimeMillis();
            MotionEvent eventDown = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_DOWN, x, y, 0);
            // The up event gets startTime + 1000 as both its down time and its event time, one
            // second after the down event, at the same x and y.
            MotionEvent eventUp = MotionEvent.obtain(startTime + 1000, startTime + 1000, MotionEvent.ACTION_UP, x, y, 0);

            if (webView != null) {
                webView.dispatchTouchEvent(eventDown);
                webView.dispatchTouchEvent(eventUp);
            }

            // obtain takes the events from a shared pool, so they are recycled after dispatch and
            // must not be used after this point.
            eventDown.recycle();
            eventUp.recycle();
        } catch (Exception e) {
            callback.error("-1", e.getMessage(), true);
        }

        return true;
    }
}
