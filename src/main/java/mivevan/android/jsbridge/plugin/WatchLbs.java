/*
 * Lets a web page start and stop continuous location updates through the JS bridge. execute reads
 * a "status" of "start" (the default) or "stop" and calls startLocation or stopLocation; enable
 * and disable do the same without a callback, and pause also drops the listener and the stored
 * callback. startLocation builds one LocationChangeListener lazily and registers it with the
 * LocationManager singleton, but only when fine-location permission is already held. Each location
 * fix is pushed to the page as a "WV.LBS" event, while failures are reported through whichever
 * callback is stored at that moment.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

/**
 * Registered through AutoService as the "watch_lbs" plugin. One instance keeps the listener and
 * the latest callback across start and stop calls.
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "watch_lbs", securityLevel = 2)
public class WatchLbs extends JsApiPlugin {
    /**
     * When this holds an IpChange, execute, the lifecycle methods and both location helpers pass
     * their call and arguments to ipc$dispatch instead of running their own bodies.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The listener reads this field when a failure happens, not when it is created, so failures
     * reach the callback of the most recent execute call.
     */
    private JsCallBackContext callback;
    /**
     * Typed as Object and cast back in startLocation; it is reused until pause clears it, so
     * repeated starts register the same instance.
     */
    private Object listener;

    static {
        ReportUtil.a(821232922);
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public boolean execute(String action, JSONObject jSONObject, JsCallBackContext jsCallBackContext) {
        IpChange ipChange = $ipChange;
        // -1 means the status was not recognised, 0 means start and 1 means stop.
        int branch = -1;
        // Used when the argument is null or has no "status" key, so an empty call starts updates.
        String status = "start";
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, jSONObject, jsCallBackContext})).booleanValue();
        }
        if (jSONObject != null && jSONObject.containsKey("status")) {
            status = jSONObject.getString("status");
        }
        // The latest callback is kept for location failures, until pause() clears it.
        this.callback = jsCallBackContext;
        // This is a string switch. hashCode picks the branch and equals confirms it, because
        // hashes can collide: "stop" hashes to 3540994 and "start" to 109757538. Any other value
        // leaves branch at -1 and gets an error.
        int hashCode = status.hashCode();
        if (hashCode != 3540994) {
            if (hashCode == 109757538 && status.equals("start")) {
                branch = 0;
            }
        } else if (status.equals("stop")) {
            branch = 1;
        }
        // Example: {"status":"stop"} hashes to 3540994, equals confirms the match, branch becomes
        // 1, and stopLocation replies success.
        if (branch == 0) {
            startLocation(jsCallBackContext);
        } else if (branch != 1) {
            jsCallBackContext.error("status\u53c2\u6570\u4e0d\u6b63\u786e");
        } else {
            stopLocation(jsCallBackContext);
        }
        // Returns true for every status, including invalid ones; the real outcome reaches the page
        // through the callback.
        return true;
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public void disable() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else {
            // With a null callback, updates stop and the page gets no reply.
            stopLocation(null);
        }
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public void enable() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
        } else {
            // With a null callback, no success or permission error is sent, but later failures
            // still go to the stored callback if there is one.
            startLocation((JsCallBackContext) null);
        }
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public void pause() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // Dropping the listener makes the next startLocation build a new one.
        if (this.listener != null) {
            this.listener = null;
        }
        stopLocation(null);
        // Cleared after stopping, so a late failure report finds no callback and is dropped.
        this.callback = null;
    }

    private void startLocation(JsCallBackContext jsCallBackContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/jsbridge/JsCallBackContext;)V", new Object[]{this, jsCallBackContext});
            return;
        }
        try {
            if (this.listener == null) {
                this.listener = new LocationChangeListener() {
                    @Override
                    public void onLocationFailed(int error, String msg) {
                        if (callback != null) {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("status", msg);
                            callback.error(resultObj.toJSONString());
                        }
                    }

                    @Override
                    public void onLocationChange(LocationVO locationVO) {
                        JSONObject coordinates = new JSONObject();
                        coordinates.put("longitude", locationVO.getLongtitude());
                        coordinates.put("latitude", locationVO.getLatitude());
                        coordinates.put("heading", locationVO.getBearing());
                        JSONObject result = new JSONObject();
                        result.put("coords", coordinates);
                        // Sent as an event rather than through a callback, so every fix reaches
                        // the page while updates run, e.g.
                        // {"coords":{"longitude":…,"latitude":…,"heading":…}}, where heading is
                        // the bearing.
                        mWebView.fireEvent("WV.LBS", result.toJSONString());
                    }
                };
            }
            LocationChangeListener locationChangeListener = (LocationChangeListener) this.listener;
            // This only checks the permission and never requests it. Without it, no updates start
            // and the page gets error_code 1.
            if (PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION")) {
                LocationManager.getInstance().requestPermanentLocation(locationChangeListener);
                if (jsCallBackContext != null) {
                    jsCallBackContext.success();
                    return;
                }
                return;
            }
            if (jsCallBackContext != null) {
                JSONObject errorResult = new JSONObject();
                errorResult.put("error_code", 1);
                errorResult.put("error_msg", "\u6743\u9650\u83b7\u53d6\u5931\u8d25");
                jsCallBackContext.error(errorResult.toJSONString());
            }
        } catch (Throwable th) {
            // Any throwable during listener setup or registration produces the same error_code 1
            // reply as a missing permission.
            if (jsCallBackContext != null) {
                JSONObject errorResult = new JSONObject();
                errorResult.put("error_code", 1);
                errorResult.put("error_msg", "\u6743\u9650\u83b7\u53d6\u5931\u8d25");
                jsCallBackContext.error(errorResult.toJSONString());
            }
            th.printStackTrace();
        }
    }

    private void stopLocation(JsCallBackContext jsCallBackContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lfliggyx/android/jsbridge/JsCallBackContext;)V", new Object[]{this, jsCallBackContext});
            return;
        }
        try {
            // If stopping throws, the exception is only printed and the page gets no reply.
            LocationManager.getInstance().stopPermanentLocation();
            if (jsCallBackContext != null) {
                jsCallBackContext.success();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // Hot-patch entry for super calls; this class exposes none, so every lookup fails.
    public static Object ipc$super(WatchLbs watchLbs, String str, Object... objArr) {
        try {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    str, Integer.valueOf(str.hashCode()), "mivevan/android/jsbridge/plugin/WatchLbs"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable, including checked ones, escape without being
        // declared; the RuntimeException return type lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
