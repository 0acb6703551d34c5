/*
 * Sends one custom event. It stamps the shared Bundle with request details, builds a signed JSON
 * payload from stored ids and the app's signing certificate, and posts it. When the server result
 * is not 1 it caches the event for retry, and in every case it submits a result task with the
 * outcome code. Control runs from TYRZDataAgent.trackCustomEvent to this task on TaskExecutor,
 * then to HttpPoster, then to EventCache on failure.
 */
package com.cmic.data.sdk.log;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

class EventTask extends TaskExecutor.SdkTask {
    final String eventName;
    final Bundle params;
    final HashMap data;
    final Context context;

    /**
     * The caller passes one Bundle as both logBundle and params, so the keys written to params
     * here also sit in the bundle given to the base task.
     */
    EventTask(Context context, Bundle logBundle, String eventName, Bundle params, HashMap data, Context context1) {
        super(context, logBundle);
        this.eventName = eventName;
        this.params = params;
        this.data = data;
        this.context = context1;

    }

    @Override
    protected void execute() {
        // Holding the task's own lock makes one execute call finish before another on the same
        // task starts.
        synchronized (this) {
            int errorCode = 0;
            // An empty event name skips everything, including the result report.
            if (!TextUtils.isEmpty(eventName)) {
                String startTime = DeviceUtils.getTimestamp();
                params.putString("startTime", startTime);
                params.putString("requestType", "AndroidCollectCustomEvents");
                params.putString("event_name", eventName);
                try {
                    final JSONObject object = new JSONObject();
                    Object tid = TYRZDataAgent.store.get("mm_tid", "");
                    object.put("TID", tid);
                    object.put("pid", 1);
                    object.put("sdkVersion", "acme_tracking_android_1.4.2.2");
                    String appId = SdkState.getAppId();
                    object.put("appId", appId);
                    String sendTime = DeviceUtils.getTimestamp();
                    object.put("sendTime", sendTime);
                    String ver = "1.0";
                    object.put("protocolVersion", ver);
                    String aid = (String) TYRZDataAgent.store.get("mm_aid", "");
                    object.put("aid", aid);
                    object.put("eventName", eventName);

                    // The map is serialized to a JSON string, stored as a string value under
                    // "data" and also put in params as "label". A null or empty map adds neither.
                    if (null != data && data.size() > 0) {
                        String d = JsonUtils.toJson(data);
                        object.put("data", d);
                        params.putString("label", d);
                    }
                    String pkg = context.getPackageName();
                    byte[] sign = DeviceUtils.getSignature(context, pkg);
                    // appsign is the lowercase MD5 hex of the first signing certificate's bytes.
                    object.put("appsign", Md5Utils.md5Bytes(sign));
                    // The sign is the uppercase MD5 hex of appId, "1.0", the SDK version string,
                    // sendTime, aid and eventName, joined in that order. Changing any field or the
                    // order changes the value the server receives.
                    object.put("sign", Md5Utils.md5(appId + ver + "acme_tracking_android_1.4.2.2" + sendTime + aid + eventName));

                    // A URL stored from an earlier server configlist response overrides the
                    // default endpoint.
                    String url = (String) TYRZDataAgent.store.get("posteventlogURL", "");
                    if (TextUtils.isEmpty(url)) {
                        url = "https://da.tracking.example/udata_v5/appsdk/posteventlog";
                    }
                    String log = object.toString();
                    String traceId = DeviceUtils.newTraceId();
                    int res = HttpPoster.postLog(url, traceId, log);
                    // HttpPoster returns 1 on a server-confirmed success. Any other value,
                    // including 2 for a network or parse failure, queues the exact URL, trace id
                    // and body for FlushTask.
                    if (res != 1) {
                        EventCache.getInstance().cacheEvent(new EventCache.CacheEvent(url, traceId, log));
                    }
                    errorCode = res;
                    params.putString("traceId", traceId);

                    TaskExecutor.submit(ResultBuilder.build(context, String.valueOf(errorCode), params, null));
                } catch (Exception e) {
                    // Any exception while building or sending reports the fixed code "200025"
                    // together with the exception.
                    TaskExecutor.submit(ResultBuilder.build(context, "200025", params, e));

                }
            }
        }
    }


}
