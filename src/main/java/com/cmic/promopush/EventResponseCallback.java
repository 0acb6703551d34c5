/*
 * Handles the server's answer for one posted event and keeps copies of its fields so the event can
 * be rebuilt as EventData. A transport failure, or a reply whose resultcode is not "1", queues the
 * event in EventCache when cacheOnFailure is set. A successful reply may carry a new post URL,
 * which replaces EventReporter.postUrl and is saved to preferences.
 */
package com.cmic.promopush;

import android.text.TextUtils;

import com.cmic.tyrz_android_common.http.HttpError;
import com.cmic.tyrz_android_common.http.HttpResponse;
import com.cmic.tyrz_android_common.http.HttpCallback;
import com.cmic.tyrz_android_common.utils.SPUtils;

import org.json.JSONObject;

class EventResponseCallback implements HttpCallback {
    final boolean cacheOnFailure;
    final String appId;
    final String tid;
    final String eventName;
    final String data;
    final String rzzzid;
    final String sendTime;

    EventResponseCallback(boolean cacheOnFailure, String appId, String tid, String eventName, String data, String rzzzid, String sendTime) {
        this.cacheOnFailure = cacheOnFailure;
        this.appId = appId;
        this.tid = tid;
        this.eventName = eventName;
        this.data = data;
        this.rzzzid = rzzzid;
        this.sendTime = sendTime;
    }

    @Override
    public void onFailure(HttpError reqResult) {
        if (cacheOnFailure) {
            EventCache.getInstance().enqueue(new EventCache.EventData(appId, tid, eventName, data, rzzzid,sendTime));
        }
    }

    @Override
    public void onSuccess(HttpResponse successResult) {
        try {
            JSONObject jsonObject = new JSONObject(successResult.getBody());
            // getString throws when resultcode is absent; the catch below only logs it, so such a
            // reply is neither cached nor used.
            if (!"1".equals(jsonObject.getString("resultcode"))) {
                if (cacheOnFailure) {
                    EventCache.getInstance().enqueue(new EventCache.EventData(appId, tid, eventName, data, rzzzid,sendTime));
                    return;
                }
                return;
            }
            // If configlist is absent, optString gives an empty string and the URL stays
            // unchanged. For example, {"resultcode":"1","configlist":{"posteventlogURL":"u"}}
            // switches posting to "u".
            String refreshUrl = TextUtils.isEmpty(jsonObject.optString("configlist")) ? "" : jsonObject.getJSONObject("configlist").optString("posteventlogURL");
            if (!TextUtils.isEmpty(refreshUrl)) {
                EventReporter.postUrl = refreshUrl;

                // Saving the URL makes it the value postUrl is read from the next time the class
                // loads.
                SPUtils.getInstance("event_configsp")
                    .putString("event_remote_url", refreshUrl, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
