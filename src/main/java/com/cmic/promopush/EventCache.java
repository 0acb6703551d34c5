/*
 * Persists unsent events as a JSON array string stored under "key_cachedata" in the
 * "event_cache_file" preferences, holding at most five entries. A single shared instance is used.
 * Its synchronized methods and CacheFlushTask's synchronized block all lock that one object, so
 * reads and rewrites of the array do not overlap. EventData converts an event's six string fields
 * to and from one JSON object in that array.
 */
package com.cmic.promopush;

import com.cmic.tyrz_android_common.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCache {
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile EventCache instance;
    /**
     * enqueue checks against this limit; once five events are stored, a new event is dropped and
     * the older ones are kept.
     */
    private int maxSize = 5;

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
     * Reparses the stored string on every call. A missing key reads as "[]" and gives 0, and
     * malformed data is logged and also gives 0.
     */
    public synchronized int size() {
        String cacheData = SPUtils.getInstance("event_cache_file")
            .getString("key_cachedata", "[]");
        try {
            JSONArray jsonArray = new JSONArray(cacheData);
            jsonArray.length();
            return jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Re-entering the lock through size() is allowed because Java monitors are reentrant. New
     * events are appended at the end, and CacheFlushTask takes index 0, so replays go oldest
     * first. A JSONException, including one from parsing an empty toJson result, leaves storage
     * unchanged.
     */
    public synchronized void enqueue(EventData eventData) {
        if (size() < maxSize) {
            try {
                String dataStr = eventData.toJson();
                String cacheData = SPUtils.getInstance("event_cache_file")
                    .getString("key_cachedata", "[]");
                JSONArray jsonArray = new JSONArray(cacheData);
                JSONObject jsonObject = new JSONObject(dataStr);
                jsonArray.put(jsonObject);
                SPUtils.getInstance("event_cache_file")
                    .putString("key_cachedata", jsonArray.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public static class EventData {
        private String eventName;
        private String data;
        private String appId;
        private String tid;
        private String sendTime;
        private String rzzzid;

        public EventData(String appId, String tid, String eventName, String data, String rzzzid, String sendTime) {
            this.appId = appId;
            this.tid = tid;
            this.eventName = eventName;
            this.data = data;
            this.rzzzid = rzzzid;
            this.sendTime = sendTime;
        }

        /**
         * A missing key becomes an empty string through optString. Unparsable input is only
         * logged, so every field stays null.
         */
        public EventData(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                this.appId = jsonObject.optString("appid");
                this.tid = jsonObject.optString("tid");
                this.eventName = jsonObject.optString("eventName");
                this.data = jsonObject.optString("data");
                this.rzzzid = jsonObject.optString("rzzzid");
                this.sendTime = jsonObject.optString("sendTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getEventName() {
            return eventName;
        }

        public String getAppId() {
            return appId;
        }

        public String getTid() {
            return tid;
        }

        public String getData() {
            return data;
        }

        public String getRzzzid() {
            return rzzzid;
        }

        public String getSendTime() {
            return sendTime;
        }

        /**
         * These keys, including lower-case "appid", must match the ones the JSON constructor
         * reads. With org.json, putting a null value removes the key, so a null field is read back
         * as an empty string.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appId);
                jsonObject.put("tid", tid);
                jsonObject.put("eventName", eventName);
                jsonObject.put("data", data);
                jsonObject.put("rzzzid", rzzzid);
                jsonObject.put("sendTime", sendTime);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
