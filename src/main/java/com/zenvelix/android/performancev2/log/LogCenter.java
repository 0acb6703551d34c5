/*
 * Keeps a process-wide in-memory log of kit events and forwards tracking events. log does nothing
 * until setEnable(true). Once enabled, each call writes to logcat and appends a map of time,
 * event, biz, keyId and msg to a shared list, dropping the oldest entry past MAX_LOGS. logForUt
 * ignores the switch and sends through PerformanceKit's env adapter. getAllLogs and clear lock the
 * same list that log does.
 */
package com.zenvelix.android.performancev2.log;

import android.util.Log;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The kit's event log. While enabled, events are written to logcat and the latest ones are kept
 * for the debug tools; tracking events always go to the env adapter.
 */
public class LogCenter {

    private static final String TAG = "PerformanceKit";

    /**
     * Once the list is full, each new entry evicts the oldest, so the 501st log removes the first.
     */
    private static final int MAX_LOGS = 500;

    private static final LinkedList<Map<String, Object>> logs = new LinkedList<>();

    /**
     * volatile so a switch made on one thread is seen by log calls on other threads without a
     * lock.
     */
    private static volatile boolean enable = false;

    public static void setEnable(boolean enable) {
        LogCenter.enable = enable;
    }

    public static boolean isEnable() {
        return enable;
    }

    public static void log(String event, String biz, String keyId, String msg) {
        if (!enable) {
            return;
        }
        Log.i(TAG, event + " biz=" + biz + " keyId=" + keyId + " " + msg);
        // Null biz, keyId or msg are stored as null values, since HashMap accepts them.
        Map<String, Object> entry = new HashMap<>();
        entry.put("time", System.currentTimeMillis());
        entry.put("event", event);
        entry.put("biz", biz);
        entry.put("keyId", keyId);
        entry.put("msg", msg);
        synchronized (logs) {
            logs.addLast(entry);
            // Each add pushes the size at most one past the cap, so this removes at most one entry
            // per call.
            while (logs.size() > MAX_LOGS) {
                logs.removeFirst();
            }
        }
    }

    /**
     * Reports the event as a "zenvelix_performance" tracking event.
     */
    public static void logForUt(String event, String biz, String identifier, String uniqueId) {
        PerformanceKit kit = PerformanceKit.getInstance();
        IEnvAdapter envAdapter = kit != null ? kit.getEnvAdapter() : null;
        // Without a kit or an adapter the event is dropped.
        if (envAdapter == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("biz", biz);
        args.put("identifier", identifier);
        args.put("uniqueId", uniqueId);
        // Errors from the adapter are logged as warnings and not passed on to the caller.
        try {
            envAdapter.trackCustomEvent("zenvelix_performance", event, args);
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    public static List<Map<String, Object>> getAllLogs() {
        synchronized (logs) {
            // Returns a copy made under the lock, so callers can iterate it while other threads
            // keep logging.
            return new ArrayList<>(logs);
        }
    }

    public static void clear() {
        synchronized (logs) {
            logs.clear();
        }
    }
}
