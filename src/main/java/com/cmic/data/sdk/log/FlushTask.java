/*
 * Drains the failed-event cache by resending one stored event about every 2 seconds. It runs a
 * Looper on its worker thread so a CountDownTimer can deliver ticks there. Each tick removes the
 * head of the stored array under the EventCache lock and submits a separate task that posts it.
 * onFinish quits the Looper so execute returns.
 */
package com.cmic.data.sdk.log;

import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlushTask extends TaskExecutor.SdkTask {

    final EventCache owner;

    FlushTask(EventCache owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void execute() {
        // CountDownTimer posts its callbacks to the Looper of the thread that creates it, so this
        // thread needs one.
        Looper.prepare();
        final int len = owner.getCacheSize();
        if (len == 0) {
            return;
        }

        // Total time is len × 2000 ms; for example, 3 cached events run the timer for 6000 ms with
        // ticks 2000 ms apart.
        new CountDownTimer(len * 2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String event = "";
                EventCache eventCache = EventCache.getInstance();
                // Uses the same lock as cacheEvent and getCacheSize, so an event cached during a
                // flush is not lost when the shortened array is written back.
                synchronized (eventCache) {
                    SpUtils sp = SpUtils.get("youshu_event_cache_file");
                    String content = sp.getString("youshu_key_cachedata", "[]");

                    try {
                        JSONArray array = new JSONArray(content);
                        if (array.length() > 0) {
                            JSONObject remove = array.getJSONObject(0);
                            JSONArray newArray = new JSONArray();
                            // Copies entries from index 1 onward, so the stored array shrinks by
                            // one per tick while the head is sent.
                            for (int i = 1; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                newArray.put(object);
                            }
                            sp.putString2("youshu_key_cachedata", newArray.toString(), true);
                            event = remove.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (!TextUtils.isEmpty(event)) {
                    final EventCache.CacheEvent cacheEvent = new EventCache.CacheEvent(event);
                    // The removed event is not stored again, and postLog's result is ignored here.
                    TaskExecutor.submit(new TaskExecutor.SdkTask() {
                        @Override
                        protected void execute() {
                            HttpPoster.postLog(cacheEvent.getUri(), cacheEvent.getTraceId(), cacheEvent.getContent());
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                Looper.myLooper().quit();
            }
        }.start();

        // Blocks until onFinish calls quit.
        Looper.loop();

    }

}
