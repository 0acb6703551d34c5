/*
 * Callbacks are kept in lists keyed by scene and task name. Registering, unregistering and copying
 * a list all hold the instance lock. Results are delivered outside the lock to a copy, so a
 * callback may register or unregister during delivery without disturbing the loop. The holder
 * class creates the single instance on the first getInstance call.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes the results of the on-device python tasks to the callbacks registered for their scene
 * and task name.
 */
public class RealTimePythonResultManager {

    private static final class Holder {
        static final RealTimePythonResultManager INSTANCE = new RealTimePythonResultManager();
    }

    private final Map<String, List<IRealTimePythonCallback>> callbacks = new HashMap<String, List<IRealTimePythonCallback>>();

    private RealTimePythonResultManager() {
    }

    public static RealTimePythonResultManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * ("home", "rank") gives "home#rank"; a null part becomes the text "null", e.g. ("home", null)
     * gives "home#null".
     */
    private static String key(String scene, String pythonName) {
        return scene + "#" + pythonName;
    }

    public synchronized void registerPythonCallback(String scene, String pythonName, IRealTimePythonCallback callback) {
        if (callback == null) {
            return;
        }
        String key = key(scene, pythonName);
        List<IRealTimePythonCallback> list = callbacks.get(key);
        if (list == null) {
            list = new ArrayList<IRealTimePythonCallback>();
            callbacks.put(key, list);
        }
        // Registering the same callback twice under one key still delivers each result to it once.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public synchronized void unregisterPythonCallback(String scene, String pythonName, IRealTimePythonCallback callback) {
        List<IRealTimePythonCallback> list = callbacks.get(key(scene, pythonName));
        // An emptied list stays in the map under its key.
        if (list != null) {
            list.remove(callback);
        }
    }

    private synchronized List<IRealTimePythonCallback> callbacksOf(String scene, String pythonName) {
        List<IRealTimePythonCallback> list = callbacks.get(key(scene, pythonName));
        // Returns a fresh copy, so delivery can run without the lock; a key never registered gives
        // an empty list and nothing is delivered.
        return list == null ? new ArrayList<IRealTimePythonCallback>() : new ArrayList<IRealTimePythonCallback>(list);
    }

    /**
     * The task pythonName of scene finished with result.
     */
    public void onPythonResult(String scene, String pythonName, String result) {
        for (IRealTimePythonCallback callback : callbacksOf(scene, pythonName)) {
            callback.onFinish(scene, pythonName, result);
        }
    }

    /**
     * The task pythonName of scene failed.
     */
    public void onPythonFailed(String scene, String pythonName, String statusCode, String statusMsg) {
        for (IRealTimePythonCallback callback : callbacksOf(scene, pythonName)) {
            callback.onFailed(statusCode, statusMsg);
        }
    }
}
