/*
 * Replays cached events, one every two seconds, on the current worker thread. It prepares a Looper
 * for that thread and drives a CountDownTimer on it. Each tick pops the first stored JSON object
 * under the EventCache lock and hands it to a new EventSendTask. When the timer finishes, it quits
 * the looper, so runSafely stops blocking and returns.
 */
package com.cmic.promopush;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.tyrz_android_common.utils.SPUtils;
import com.cmic.tyrz_android_common.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CacheFlushTask extends ThreadUtils.SafeRunnable {
    final EventCache cache;
    final Context context;

    CacheFlushTask(EventCache cache, Context context) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    protected void runSafely() {
        // CountDownTimer delivers its callbacks through the creating thread's Looper, so a worker
        // thread must have one prepared before the timer is built.
        if (Looper.myLooper() == null) {
            Looper.prepare();
            Looper.myLooper();
        }
        Thread.currentThread().getName();
        int cacheSize = this.cache.size();
        // With nothing cached, the method returns before the loop starts and the thread is not
        // blocked.
        if (cacheSize == 0) {
            return;
        }
        // The total time is scaled to the cache size, for example 3 events give 6000 ms at a 2000
        // ms interval, allowing about one tick per cached event.
        CountDownTimer countDownTimer = new CountDownTimer((long) (cacheSize * 2000), 2000) {

            public void onFinish() {
                Thread.currentThread().getName();
                Looper myLooper = Looper.myLooper();
                if (myLooper != null) {
                    myLooper.quitSafely();
                }
            }

            // Removes the oldest cached event and sends it again
            public void onTick(long millisUntilFinished) {
                String eventJson;
                EventCache instance = EventCache.getInstance();
                // This locks the same singleton that EventCache's synchronized methods use, so
                // enqueue and size cannot interleave with this read-modify-write of the stored
                // array.
                synchronized (instance) {
                    String cacheData = SPUtils.getInstance("event_cache_file")
                        .getString("key_cachedata", "[]");
                    JSONObject firstItem = null;
                    try {
                        JSONArray jsonArray = new JSONArray(cacheData);
                        if (jsonArray.length() > 0) {
                            firstItem = jsonArray.getJSONObject(0);
                            JSONArray newArray = new JSONArray();
                            // Items from index 1 onward are copied into a fresh array and written
                            // back, so the stored queue shrinks by one on each tick. On malformed
                            // data, nothing is rewritten and an empty string is returned, so
                            // nothing is sent.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                newArray.put(jsonArray.getJSONObject(i));
                            }
                            SPUtils.getInstance("event_cache_file")
                                .putString("key_cachedata", newArray.toString(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        firstItem = null;
                    }
                    eventJson = firstItem != null ? firstItem.toString() : "";
                }
                Thread.currentThread().getName();
                if (!TextUtils.isEmpty(eventJson)) {
                    EventCache.EventData eventData = new EventCache.EventData(eventJson);
                    // EventSendTask posts with caching disabled, and the event has already been
                    // removed from storage, so a failed replay is dropped.
                    ThreadUtils.execute(new EventSendTask(context, eventData.getAppId(), eventData.getTid(), eventData.getEventName(), eventData.getData(), eventData.getRzzzid(), eventData.getSendTime()));
                }
            }
        };
        countDownTimer.start();
        // Blocks here, running timer callbacks, until onFinish quits this looper.
        Looper.loop();
    }
}
