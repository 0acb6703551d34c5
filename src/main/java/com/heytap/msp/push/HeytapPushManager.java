/*
 * Static entry points that forward registration, initialisation and push-support queries to the
 * object returned by d_2.a(). Every method first reads the static $ipChange field; when it holds a
 * dispatcher, the call and its arguments go to ipc$dispatch under a signature string and the local
 * body is skipped. The four-argument a delegates to the five-argument a with null extras, so
 * without a dispatcher both end at the same d_2.a() call. No state is kept here beyond $ipChange,
 * so the methods can be called in any order as far as this class is concerned.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.heytap.mcssdk.d_2;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class HeytapPushManager {
    /**
     * When non-null, each static method hands its call to this object instead of running its own
     * body; volatile makes a value set on one thread visible to callers on others.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1102745354);
    }

    public HeytapPushManager() {
    }

    // Same as the five-argument form, without extra JSON data.
    public static void a(Context context, String appKey, String appSecret, ICallBackResultService callbackResultService) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Lcom/heytap/msp/push/callback/ICallBackResultService;)V", new Object[]{context, appKey, appSecret, callbackResultService});
        } else {
            // Null stands for no extras and is passed through unchanged by the five-argument form.
            a(context, appKey, appSecret, null, callbackResultService);
        }
    }

    // Hands the credentials, extra data and callback to the SDK core.
    public static void a(Context context, String appKey, String appSecret, JSONObject extras, ICallBackResultService callbackResultService) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Lorg/json/JSONObject;Lcom/heytap/msp/push/callback/ICallBackResultService;)V", new Object[]{context, appKey, appSecret, extras, callbackResultService});
        } else {
            d_2.a().a(context, appKey, appSecret, extras, callbackResultService);
        }
    }

    // Passes the flag on to the SDK core.
    public static void init(Context context, boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The boolean is boxed because ipc$dispatch takes its arguments as an Object array.
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Z)V", new Object[]{context, new Boolean(enabled)});
        } else {
            d_2.a().a(context, enabled);
        }
    }

    // Returns the SDK core's answer.
    public static boolean isSupportPush() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The dispatcher's result comes back as an Object and is unboxed here; anything but a
            // Boolean makes this cast throw.
            return ((Boolean)ipChange.ipc$dispatch("a.()Z", new Object[0])).booleanValue();
        } else {
            return d_2.a().d();
        }
    }
}
