/*
 * Routes Dart calls on the tripBridge MethodChannel to a JsBridgeManager, dispatching by method
 * name. register creates the shared instance and keeps the registrar's Activity only weakly. The
 * first invokeBridge builds the manager around a WebViewAdapter for that Activity. Each argument
 * map is converted to fastjson, its keys are turned from camelCase to snake_case, and the result
 * reaches Dart as a map whose type is "1" for success or "2" for failure, with data holding the
 * text. release drops the manager, and the next call builds it again. Every method defers to
 * ipc$dispatch when $ipChange holds an IpChange.
 */
package com.taobao.trip.flutter_plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.h5container.interfaces.ITrackAdapter;
import com.taobao.trip.h5container.interfaces.IUIAdapter;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.jsbridge.IJsApiFailedCallback;
import com.taobao.trip.h5container.jsbridge.IJsApiSuccessCallback;
import com.taobao.trip.h5container.jsbridge.JsCallMethodContext;
import com.taobao.trip.h5container.ui.adapter.impl.DefaultUIAdapterImpl;
import com.taobao.trip.jsbridge.JsBridgeManager;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TripBridgePlugin implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    public static transient volatile IpChange $ipChange;
    private static final String TAG;
    /**
     * Set by register and replaced on each later call; it stays null until register first runs,
     * and getInstance returns it as is.
     */
    private static TripBridgePlugin instance;
    private EventChannel.EventSink eventSink;
    /**
     * Created lazily by invokeBridge and set back to null by release.
     */
    private JsBridgeManager jsBridgeManager;
    /**
     * Kept weak because the plugin lives in a static field and would otherwise keep the Activity
     * alive; get() returns null once the Activity is collected.
     */
    private WeakReference<Activity> activityRef;

    static {
        ReportUtil.a(-1872696150);
        ReportUtil.a(900401477);
        ReportUtil.a(752395379);
        TAG = TripBridgePlugin.class.getSimpleName();
    }

    public static String getTag() {
        return TAG;
    }

    public static TripBridgePlugin getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (TripBridgePlugin) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter_plugins/TripBridgePlugin;", new Object[0]);
    }

    /**
     * Private, so register is the only way to obtain an instance.
     */
    private TripBridgePlugin(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static void register(PluginRegistry.Registrar registrar) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MethodChannel methodChannel = new MethodChannel(registrar.messenger(), "tripBridge");
            // If registrar.activity() is null, every later invokeBridge logs and answers result
            // as a failure.
            instance = new TripBridgePlugin(registrar.activity());
            methodChannel.setMethodCallHandler(instance);
            return;
        }
        ipChange.ipc$dispatch("a.(Lio/flutter/plugin/common/PluginRegistry$Registrar;)V", new Object[]{registrar});
    }

    /**
     * Calling this twice is harmless, because the second call finds the manager null.
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.jsBridgeManager != null) {
                this.jsBridgeManager.onDestroy();
                this.jsBridgeManager = null;
            }
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, methodCall, result});
        } else {
            // The cast means Dart must send its arguments as a map.
            invokeBridge(methodCall.method, (Map) methodCall.arguments, result);
        }
    }

    /**
     * Replies only through result.success, and only when result is non-null. The type field tells
     * Dart the outcome, not the channel's error path. A reply may arrive later, from the
     * callbacks, after this method has returned.
     */
    public void invokeBridge(final String bridgeName, Map map, final MethodChannel.Result result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/util/Map;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, bridgeName, map, result});
            return;
        }
        // The manager is reused across calls, so only the first call after construction or after
        // release pays the setup cost.
        if (this.jsBridgeManager == null) {
            if (this.activityRef.get() != null) {
                this.jsBridgeManager = new JsBridgeManager(new WebViewAdapter(this.activityRef.get()));
            } else {
                TLog.e(TAG, "no activity reference");
                // Answers as a failure, so the Dart caller still gets a reply.
                if (result != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("type", "2");
                    hashMap.put("data", "no activity reference");
                    result.success(hashMap);
                }
                return;
            }
        }
        // Round-trips the map through a JSON string, so that nested maps and lists come back as
        // fastjson JSONObject and JSONArray values.
        JSONObject parseObject = JSONObject.parseObject(JSON.toJSONString(map));
        JsCallMethodContext jsCallMethodContext = new JsCallMethodContext();
        jsCallMethodContext.bridgeName = bridgeName;
        // For example, {"orderId": 5, "pageSize": 10} reaches the bridge as {"order_id": 5,
        // "page_size": 10}.
        jsCallMethodContext.params = convertKeys(parseObject);
        // A Result accepts only one reply, so at most one of these two callbacks may fire, and
        // only once, for each call.
        jsCallMethodContext.succeedCallBack = new IJsApiSuccessCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(String data) {
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    TLog.d(TripBridgePlugin.getTag(), String.format("tripBridge.onSuccess:%s, %s", new Object[]{bridgeName, data}));
                    if (result != null) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("type", "1");
                        hashMap.put("data", data);
                        result.success(hashMap);
                        return;
                    }
                    return;
                }
                ipChange.ipc$dispatch("onSuccess.(Ljava/lang/String;)V", new Object[]{this, data});
            }
        };
        // Failures are sent through success() as well, with type "2", so the Dart caller reads one
        // map shape for both outcomes.
        jsCallMethodContext.failedCallBack = new IJsApiFailedCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onFailed(String data) {
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    TLog.d(TripBridgePlugin.getTag(), String.format("tripBridge.onFailed:%s, %s", new Object[]{bridgeName, data}));
                    if (result != null) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("type", "2");
                        hashMap.put("data", data);
                        result.success(hashMap);
                        return;
                    }
                    return;
                }
                ipChange.ipc$dispatch("onFailed.(Ljava/lang/String;)V", new Object[]{this, data});
            }
        };
        TLog.d(TAG, String.format("tripBridge.call(%s, %s)", new Object[]{bridgeName, jsCallMethodContext.params}));
        // Both callbacks capture bridgeName and result, which is why they are declared final.
        this.jsBridgeManager.callMethod(jsCallMethodContext);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Keeps the sink that Flutter supplies once a Dart listener subscribes.
            this.eventSink = events;
        } else {
            ipChange.ipc$dispatch("onListen.(Ljava/lang/Object;Lio/flutter/plugin/common/EventChannel$EventSink;)V", new Object[]{this, arguments, events});
        }
    }

    @Override
    public void onCancel(Object arguments) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
        } else {
            ipChange.ipc$dispatch("onCancel.(Ljava/lang/Object;)V", new Object[]{this, arguments});
        }
    }

    /**
     * Puts an underscore before each uppercase character and lowercases it, so "pageSize" becomes
     * "page_size" and "URL" becomes "_u_r_l". Null or all-blank input gives ""; every other
     * character, spaces included, is copied unchanged.
     */
    private static String toSnakeCase(String name) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (name == null || "".equals(name.trim())) {
                return "";
            }
            int length = name.length();
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                char charAt = name.charAt(i);
                if (Character.isUpperCase(charAt)) {
                    sb.append('_').append(Character.toLowerCase(charAt));
                } else {
                    sb.append(charAt);
                }
            }
            return sb.toString();
        }
        return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{name});
    }

    // Copies the object with its camelCase keys turned into snake_case.
    private JSONObject convertKeys(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            JSONObject snakeCaseJson = new JSONObject();
            // Never returns null, so jsCallMethodContext.params is at least an empty object.
            if (jSONObject == null) {
                return snakeCaseJson;
            }
            for (String key : jSONObject.keySet()) {
                // Two keys can collide, for example "aB" and "a_b" both become "a_b". The one put
                // last in keySet order wins.
                snakeCaseJson.put(toSnakeCase(key), jSONObject.get(key));
            }
            return snakeCaseJson;
        }
        return (JSONObject) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)Lcom/alibaba/fastjson/JSONObject;", new Object[]{this, jSONObject});
    }

    /**
     * Implements IWebView with no page behind it, so the manager gets a Context, a UI adapter and
     * screenshots. loadUrl, refresh, call2Js, fireEvent, evaluateJavascript and setPoplayer do
     * nothing unless they are dispatched. As an inner class, it also holds a reference to its
     * TripBridgePlugin.
     */
    public class WebViewAdapter implements IWebView {
        public static transient volatile IpChange $ipChange;
        /**
         * Holds the Activity strongly, unlike the outer activityRef.
         */
        private Context context;
        private DefaultUIAdapterImpl uiAdapter;

        static {
            ReportUtil.a(106012599);
            ReportUtil.a(-857092557);
        }

        public WebViewAdapter(Context context) {
            this.context = context;
            this.uiAdapter = new DefaultUIAdapterImpl() {
                public static transient volatile IpChange $ipChange;

                @Override
                public NavgationbarView getNavigationBarView() {
                    IpChange ipChange = $ipChange;
                    // Returns null, so any bridge API that asks for a navigation bar gets none.
                    return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (NavgationbarView) ipChange.ipc$dispatch("getNavigationBarView.()Lcom/taobao/trip/commonui/widget/NavgationbarView;", new Object[]{this});
                }

                @Override
                public void doClose(String str) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        super.doClose(str);
                    } else {
                        ipChange.ipc$dispatch("doClose.(Ljava/lang/String;)V", new Object[]{this, str});
                    }
                }
            };
        }

        @Override
        public Context getContext() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Falls back to the application context when no context was passed in.
                return this.context != null ? this.context : StaticContext.application();
            }
            return (Context) ipChange.ipc$dispatch("getContext.()Landroid/content/Context;", new Object[]{this});
        }

        @Override
        public void loadUrl(String url) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
            } else {
                ipChange.ipc$dispatch("loadUrl.(Ljava/lang/String;)V", new Object[]{this, url});
            }
        }

        @Override
        public void refresh() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
            } else {
                ipChange.ipc$dispatch("refresh.()V", new Object[]{this});
            }
        }

        @Override
        public String getUrl() {
            IpChange ipChange = $ipChange;
            // Reports the same fixed URL for every call, whatever the bridge is doing.
            return (ipChange == null || !(ipChange instanceof IpChange)) ? "https://h5.m.portal.example" : (String) ipChange.ipc$dispatch("getUrl.()Ljava/lang/String;", new Object[]{this});
        }

        @Override
        public boolean back() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Returning false tells the caller there is no page history to go back through.
                return false;
            }
            return ((Boolean) ipChange.ipc$dispatch("back.()Z", new Object[]{this})).booleanValue();
        }

        @Override
        public void call2Js(String callback, String jsonData) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
            } else {
                ipChange.ipc$dispatch("call2Js.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, callback, jsonData});
            }
        }

        @Override
        public void fireEvent(String eventName, String dataJson) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
            } else {
                ipChange.ipc$dispatch("fireEvent.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, eventName, dataJson});
            }
        }

        @Override
        public Bitmap screenshot() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Reads the stored context directly, not getContext(), so only an Activity yields
                // a screenshot and the application fallback gives null.
                if (this.context instanceof Activity) {
                    View decorView = ((Activity) this.context).getWindow().getDecorView();
                    // The drawing cache must be enabled and built before getDrawingCache returns
                    // the rendered window that createBitmap copies from.
                    decorView.setDrawingCacheEnabled(true);
                    decorView.buildDrawingCache();
                    return Bitmap.createBitmap(decorView.getDrawingCache());
                }
                return null;
            }
            return (Bitmap) ipChange.ipc$dispatch("screenshot.()Landroid/graphics/Bitmap;", new Object[]{this});
        }

        @Override
        public String getUserAgentString() {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (String) ipChange.ipc$dispatch("getUserAgentString.()Ljava/lang/String;", new Object[]{this});
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
            } else {
                ipChange.ipc$dispatch("evaluateJavascript.(Ljava/lang/String;Landroid/webkit/ValueCallback;)V", new Object[]{this, script, valueCallback});
            }
        }

        @Override
        public boolean isPoplayer() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return false;
            }
            return ((Boolean) ipChange.ipc$dispatch("isPoplayer.()Z", new Object[]{this})).booleanValue();
        }

        @Override
        public void setPoplayer(boolean z, boolean z2) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
            } else {
                ipChange.ipc$dispatch("setPoplayer.(ZZ)V", new Object[]{this, new Boolean(z), new Boolean(z2)});
            }
        }

        @Override
        public IUIAdapter getUIAdapter() {
            IpChange ipChange = $ipChange;
            // Returns the single adapter made in the constructor, so every caller shares the same
            // one.
            return (ipChange == null || !(ipChange instanceof IpChange)) ? this.uiAdapter : (IUIAdapter) ipChange.ipc$dispatch("getUIAdapter.()Lcom/taobao/trip/h5container/interfaces/IUIAdapter;", new Object[]{this});
        }

        @Override
        public ITrackAdapter getTrackAdapter() {
            IpChange ipChange = $ipChange;
            // No tracking adapter is provided.
            return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (ITrackAdapter) ipChange.ipc$dispatch("getTrackAdapter.()Lcom/taobao/trip/h5container/interfaces/ITrackAdapter;", new Object[]{this});
        }
    }
}
