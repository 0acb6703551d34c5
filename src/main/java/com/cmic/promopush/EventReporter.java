/*
 * Builds and posts analytics events. reportEvent moves to a worker thread, takes eventName out of
 * a ConcurrentBundle's map, serializes the rest as the data, and calls send. send assembles the
 * body fields, including a signature and a hash, plus header parameters, then posts to postUrl.
 * The post goes with an EventResponseCallback that may cache the event or replace postUrl. postUrl
 * is static shared state: it is read from preferences when the class loads and later reassigned by
 * the callback.
 */
package com.cmic.promopush;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.TwoEntryMapFactory;

import com.cmic.tyrz_android_common.http.HttpClient;
import com.cmic.tyrz_android_common.utils.ConcurrentBundle;
import com.cmic.tyrz_android_common.utils.EncUtil;
import com.cmic.tyrz_android_common.utils.JsonUtils;
import com.cmic.tyrz_android_common.utils.MD5STo16Byte;
import com.cmic.tyrz_android_common.utils.RzPackageUtils;
import com.cmic.tyrz_android_common.utils.RzTelephonyUtils;
import com.cmic.tyrz_android_common.utils.SPUtils;
import com.cmic.tyrz_android_common.utils.SignUtil;
import com.cmic.tyrz_android_common.utils.ThreadUtils;
import com.cmic.tyrz_android_common.utils.TimeUtils;
import com.cmic.tyrz_android_common.utils.UmcUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class EventReporter {
    public static final int LOG_LEVEL = 0;
    /**
     * Read once at class load, so a URL saved later reaches this field only through the direct
     * assignment in EventResponseCallback.
     */
    static String postUrl = SPUtils.getInstance("event_configsp")
        .getString("event_remote_url", "https://analytics.example/udata_v5/appsdk/posteventlog");

    /**
     * These header parameters start from the map TwoEntryMapFactory returns for the protocol and
     * interface version pairs, then add the app id, a trace id and the send time as the timestamp.
     */
    private static HashMap<String, Object> buildBaseParams(String appId, String sendTime) {
        HashMap<String, Object> baseParams = TwoEntryMapFactory.newMap("protocolVersion", "1.0", "interfaceVersion", "2.0");
        baseParams.put("appId", appId);
        baseParams.put("traceId", UmcUtils.getTraceId());
        baseParams.put("timestamp", sendTime);
        return baseParams;
    }

    public static void reportEvent(Context context, String appId, String tid, final ConcurrentBundle eventData) {
        ThreadUtils.execute(new ThreadUtils.SafeRunnable() {

            @Override
            protected void runSafely() {
                ConcurrentHashMap<String, Object> value = eventData.getValue();
                String eventName = (String) value.get("eventName");
                if (TextUtils.isEmpty(eventName)) {
                    eventName = "";
                }
                // eventName is removed before serializing so it travels only as its own field;
                // rzzzid is not removed, so it appears in the data JSON and in the header.
                value.remove("eventName");
                String rzzzid = (String) value.get("rzzzid");
                send(context, appId, tid, eventName, JsonUtils.toJson(value),rzzzid, TimeUtils.getCurrentTime(), true);
            }
        });
    }

    /**
     * enableCache is true for fresh events and false for replays from EventSendTask. It is handed
     * to the callback, which decides whether a failure is queued.
     */
    static void send(Context context, String appId, String tid, String eventName, String data,String rzzzid, String sendTime, boolean enableCache) {
        try {
            HashMap<String, Object> postData = new HashMap<>();
            postData.put("TID", tid);
            postData.put("pid", "1");
            postData.put("sdkVersion", "promo_push_android_2.2.0");
            postData.put("appName", RzPackageUtils.getAppName(context));
            postData.put("appVersion", RzPackageUtils.getAppVersion(context));
            postData.put("appId", appId);
            postData.put("sendTime", sendTime);
            postData.put("protocolVersion", "1.0");
            postData.put("aid", RzTelephonyUtils.getAid());
            postData.put("eventName", eventName);
            postData.put("data", data);
            postData.put("appsign", EncUtil.encrypt(SignUtil.getSignature(context, context.getPackageName())));
            // The hash input is a plain concatenation of these values. For example, appId "a1",
            // sendTime "t", aid "x" and eventName "e" give "a11.0promo_push_android_2.2.0txe".
            String signStr = appId + "1.0promo_push_android_2.2.0" + sendTime + RzTelephonyUtils.getAid() + eventName;
            postData.put("sign", MD5STo16Byte.md5(signStr));
            HashMap<String, Object> headers = buildBaseParams(appId, sendTime);
            if (!TextUtils.isEmpty(rzzzid)) {
                headers.put("rzzzid", rzzzid);
            }
            // Any exception while building or starting the post is swallowed by the surrounding
            // catch; no callback exists yet, so that event is neither sent nor cached.
            new HttpClient().post(postUrl, headers, postData,new EventResponseCallback(enableCache, appId, tid, eventName, data,rzzzid, sendTime));
        } catch (Exception ignored) {}
    }


}
