/*
 * Worker-thread task that resends one cached event through EventReporter.send with caching
 * disabled, so a failed retry is not queued again.
 */
package com.cmic.promopush;

import android.content.Context;

import com.cmic.tyrz_android_common.utils.ThreadUtils;

class EventSendTask extends ThreadUtils.SafeRunnable {
    final Context context;
    final String appId;
    final String tid;
    final String eventName;
    final String data;
    final String rzzzid;
    /**
     * This is the original send time, reused so that the retry's hash and timestamp header carry
     * the first attempt's time.
     */
    final String sendTime;

    EventSendTask(Context context, String appId, String tid, String eventName, String data,String rzzzid, String sendTime) {
        this.context = context;
        this.appId = appId;
        this.tid = tid;
        this.eventName = eventName;
        this.data = data;
        this.rzzzid = rzzzid;
        this.sendTime = sendTime;
    }

    @Override
    protected void runSafely() {
        EventReporter.send(context, appId, tid, eventName, data,rzzzid, sendTime, false);
    }
}
