// Replacement for the user-tracking listener registry: one listener per name, called in order of registration.
package com.ut.mini.module.trackerlistener;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTTrackerListenerMgr {

    private static final UTTrackerListenerMgr INSTANCE = new UTTrackerListenerMgr();

    private final List<UTTrackerListener> listeners = new CopyOnWriteArrayList<>();

    private UTTrackerListenerMgr() {
    }

    public static UTTrackerListenerMgr getInstance() {
        return INSTANCE;
    }

    /** Registers a listener; one with the same name is replaced. */
    public synchronized void registerListener(UTTrackerListener listener) {
        if (listener == null) {
            return;
        }
        String name = name(listener);
        for (UTTrackerListener existing : listeners) {
            if (existing == listener || (name != null && name.equals(name(existing)))) {
                listeners.remove(existing);
            }
        }
        listeners.add(listener);
    }

    public synchronized void unregisterListener(UTTrackerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /** The registered listeners, as a snapshot. */
    public List<UTTrackerListener> listeners() {
        return new ArrayList<>(listeners);
    }

    private static String name(UTTrackerListener listener) {
        try {
            return listener.trackerListenerName();
        } catch (RuntimeException e) {
            Log.w("UT", "listener name failed", e);
            return null;
        }
    }
}
