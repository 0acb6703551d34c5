/*
 * Public entry point. init stores the app id, an optional tid and a persisted random aid, then
 * starts an init task and a flush of cached events. trackCustomEvent queues one EventTask per
 * event. init must succeed first, because events are dropped silently while appContext is null or
 * isInitialized is false.
 */
package com.cmic.data.sdk.log;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public class TYRZDataAgent {
    private static Context appContext;

    /**
     * Built in init; EventTask and HttpPoster read the tid, aid and URL overrides from it.
     */
    protected static Store store;

    protected static boolean isInitialized = false;

    /**
     * 初始化
     */
    public static void init(Context context, String appId, String tid) {
        // Repeated calls after a successful init return at once. Validation failures are thrown to
        // the caller rather than caught below.
        if (!isInitialized) {
            if (null == context) {
                throw new RuntimeException("Context cannot be null");
            }
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("AppId cannot be empty");
            }
        } else {
            return;
        }
        // The only check this adds is a length limit: an id of 51 characters throws.
        if (TextUtils.isEmpty(appId) || appId.length() > 50) {
            throw new RuntimeException("Exception occurent in init ,appID cann't be empty or lenth more 50");
        }
        try {
            appContext = context.getApplicationContext();
            SdkState.setAppId(appId);
            store = Store.of(appContext);

            // A non-empty tid replaces the stored one; otherwise the stored value is kept.
            if (!TextUtils.isEmpty(tid)) {
                store.put("mm_tid", tid);
            } else {
                String old_tid = (String) store.get("mm_tid", "");
            }

            String aid = (String) store.get("mm_aid", "");
            // The aid is generated once as 32 hex characters and reused on later launches.
            if (TextUtils.isEmpty(aid)) {
                aid = UUID.randomUUID().toString();
                aid = aid.replaceAll("-", "");
                store.put("mm_aid", aid);
            }
            // Set before the tasks are submitted, so events tracked in the meantime are accepted.
            // Any exception in this block resets it to false.
            isInitialized = true;

            InitTask initTask;
            synchronized (InitHolder.class) {
                Context applicationContext = context.getApplicationContext();
                Bundle bundle = new Bundle();
                initTask = new InitTask(context, bundle, applicationContext, bundle, context);
            }
            TaskExecutor.submit(initTask);
            EventCache eventCache = EventCache.getInstance();
            synchronized (eventCache) {
                // Resends events cached by earlier runs.
                TaskExecutor.submit(new FlushTask(eventCache));
            }

        } catch (Exception e) {
            isInitialized = false;
            e.toString();
        }
    }


    /**
     * 上报自定义事件
     */
    public static void trackCustomEvent(String eventName, HashMap<String, String> data) {
        try {

            // Events are dropped without error when init has not succeeded or the name is empty.
            if (appContext == null || !isInitialized || (TextUtils.isEmpty(eventName))) {
                return;
            }
            // Names longer than 100 characters, or containing '#', are also dropped.
            if ((eventName != null && eventName.length() > 100) || eventName.contains("#")) {
                return;
            }
            Context context = appContext;
            EventTask eventTask;
            synchronized (EmptyHolderD.class) {
                Bundle bundle = new Bundle();
                eventTask = new EventTask(context, bundle, eventName, bundle, data, context);
            }
            TaskExecutor.submit(eventTask);
        } catch (Exception e) {
            e.toString();
        }

    }


}
