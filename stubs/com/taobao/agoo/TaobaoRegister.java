// Stand-in for the agoo push SDK's registration (a remote push service): registration, aliases and click reports
// are recorded locally and answered as failed, since there is no push server here.
package com.taobao.agoo;

import android.content.Context;
import android.util.Log;

public class TaobaoRegister {
    private static final String TAG = "TaobaoRegister";
    private static String accsConfigTag;
    private static String alias;

    public static void h(Context context, String tag) {
        accsConfigTag = tag;
    }

    public static void e(Context context, String tag, String appKey, String appSecret, String ttid, IRegister register) {
        Log.w(TAG, "register: no push server here");
        if (register != null) {
            register.onFailure("-1", "no push server");
        }
    }

    public static void a(Context context, String tag, String appKey, String appSecret, String ttid, IRegister register) {
        e(context, tag, appKey, appSecret, ttid, register);
    }

    public static void a(Context context, int env) {
    }

    public static void a(String serviceName) {
        com.taobao.accs.client.AdapterGlobalClientInfo.mAgooCustomServiceName = serviceName;
    }

    public static void i(Context context, String userId, ICallback callback) {
        alias = userId;
        if (callback != null) {
            callback.onFailure("-1", "no push server");
        }
    }

    public static void f(Context context, ICallback callback) {
        alias = null;
        if (callback != null) {
            callback.onFailure("-1", "no push server");
        }
    }

    public static void d(Context context, String messageId, String extData, int type, long time) {
        Log.d(TAG, "click message " + messageId);
    }

    /**
     * Binds this device to the push service; there is none here, so nothing is bound.
     */
    public static void c(Context context) {
        Log.w(TAG, "bind: no push server here");
    }

    /**
     * Unbinds this device from the push service.
     */
    public static void j(Context context) {
        Log.d(TAG, "unbind");
    }

    /**
     * Binds this device to the push service for the app key; there is none here, so the bind fails.
     */
    public static void bindAgoo(Context context, String appKey, String appSecret, org.android.agoo.common.CallBack callBack) {
        Log.w(TAG, "bindAgoo: no push server here");
        if (callBack != null) {
            callBack.onFailure("-1", "no push server");
        }
    }

    /**
     * Reports that the user opened a pushed message; recorded in the log only.
     */
    public static void clickMessage(Context context, String messageId, String extData) {
        Log.d(TAG, "click message " + messageId);
    }
}
