/*
 * Keeps events whose upload failed in a SharedPreferences file, stored as one JSON array string,
 * so FlushTask can resend them later. Each change reads the whole array, edits it and writes it
 * back. cacheEvent, getCacheSize and FlushTask's removal all lock the single EventCache instance,
 * so these read-modify-write steps do not interleave.
 */
package com.cmic.data.sdk.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCache {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile EventCache instance = null;

    /**
     * Cap on stored events: with 5 already stored, a sixth failed event is dropped rather than
     * queued.
     */
    private volatile int maxCacheSize = 5;

    public static EventCache getInstance() {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache();
                }
            }
        }
        return instance;
    }

    /**
     * Appends the event's JSON to the stored array only while fewer than maxCacheSize events are
     * held. A JSON error leaves the stored array unchanged.
     */
    public synchronized void cacheEvent(CacheEvent event) {

        if (getCacheSize() < maxCacheSize) {
            try {

                String json = event.toJson();
                SpUtils sp = SpUtils.get("youshu_event_cache_file");
                String content = sp.getString("youshu_key_cachedata", "[]");
                JSONArray array = new JSONArray(content);
                array.put(new JSONObject(json));
                sp.putString2("youshu_key_cachedata", array.toString(), true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts entries by parsing the stored array. A missing key is read as the default "[]" and
     * gives 0; unparseable content also gives 0.
     */
    public synchronized int getCacheSize() {

        SpUtils sp = SpUtils.get("youshu_event_cache_file");
        String content = sp.getString("youshu_key_cachedata", "[]");

        try {
            JSONArray array = new JSONArray(content);
            int arrayLength = array.length();
            return array.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * One failed upload: its target URL, trace id and exact JSON body, so a resend repeats the
     * same request.
     */
    public static class CacheEvent {

        public CacheEvent(String uri, String traceId, String content) {
            this.uri = uri;
            this.traceId = traceId;
            this.content = content;
        }

        /**
         * Rebuilds an event from toJson output. Missing keys become "", and unparseable input
         * leaves all three fields null.
         */
        public CacheEvent(String content) {
            try {
                JSONObject object = new JSONObject(content);
                this.uri = object.optString("uri");
                this.traceId = object.optString("traceId");
                this.content = object.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private String uri;

        private String content;

        public String getUri() {
            return uri;
        }


        public String getContent() {
            return content;
        }

        public String getTraceId() {
            return traceId;
        }

        private String traceId;


        /**
         * Returns "" if building the JSON fails.
         */
        public String toJson() {
            final JSONObject object = new JSONObject();
            try {
                object.put("uri", uri);
                object.put("traceId", traceId);
                object.put("content", content);
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

}
