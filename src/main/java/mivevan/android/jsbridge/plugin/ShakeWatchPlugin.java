/*
 * Lets a page start and stop shake detection and be notified after a set number of shakes. The
 * listener, the target count, the running count and the JavaScript handler name are fields, so
 * they persist across calls. That shared state is read by the shake callback. Lifecycle hooks stop
 * the listener on pause and restart it on resume, as long as JavaScript has not stopped and
 * discarded it.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.shake.ShakeListener;

@JsApiMetaData(method = {"start_shake_watch", "stop_shake_watch"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ShakeWatchPlugin extends JsApiPlugin {
    // Null until the first start_shake_watch, and set back to null by stop_shake_watch and
    // onDestroy.
    private ShakeListener shakeListener;
    // Name of the JavaScript function to call. When it is empty, the WV.Shake event is fired
    // instead.
    String shakeHandler;
    // Number of shakes needed before one notification. Values below 1 fall back to 3.
    int maxShakeCount = 3;
    // Running shake count. It resets to 0 after each notification, but not on stop.
    int currentShakeCount = 0;
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        if ("start_shake_watch".equals(action)) {
            try {
                // A shake_count of 0 or less becomes 3. If the key is absent, the value from an
                // earlier call is kept.
                if (params.containsKey("shake_count")) {
                    maxShakeCount = params.getIntValue("shake_count");
                    if (maxShakeCount < 1) {
                        maxShakeCount = 3;
                    }
                }
                shakeHandler = params.getString("shake_handler");
                // Only the first start creates and wires a listener. Later starts while a listener
                // exists call start() on it again.
                if (shakeListener == null) {
                    shakeListener = new ShakeListener(mContext);
                    shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                        @Override
                        public void onShake() {
                            JsBridgeLogger.d("ShakeWatchPlugin", "maxShakeCount: " + maxShakeCount + ", currentShakeCount: " + currentShakeCount);
                            // Counts shakes toward maxShakeCount. With a max of 2, the first shake
                            // makes the count 1, and the second makes it 2, notifies the page and
                            // resets to 0.
                            if (++currentShakeCount >= maxShakeCount) {
                                if (!TextUtils.isEmpty(shakeHandler)) {
                                    // The page gets an empty JSON object as the argument.
                                    mWebView.call2Js(shakeHandler, "{}");
                                } else {
                                    // 默认使用WV.Shake事件方式通知，兼容标准webview shakeWatch
                                    mWebView.fireEvent("WV.Shake", "{}");
                                }
                                currentShakeCount = 0;
                            }
                        }
                    });
                } else {
                    shakeListener.start();
                }
                context.success();
            } catch (Exception e) {
                JsBridgeLogger.e("ShakeWatchPlugin", e.getMessage(), e);
                context.error("-1", e.getMessage(), true);
            }


        } else if ("stop_shake_watch".equals(action)) {
            if (shakeListener != null) {
                shakeListener.stop();
                // Dropping the reference means the next start builds a fresh listener. It also
                // means onResume will not restart it.
                shakeListener = null;
            }
            context.success();
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shakeListener != null) {
            shakeListener.stop();
            shakeListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shakeListener != null) {
            // The listener is kept, unlike in stop_shake_watch, so onResume can start it again.
            shakeListener.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shakeListener != null) {
            shakeListener.start();
        }
    }
}
