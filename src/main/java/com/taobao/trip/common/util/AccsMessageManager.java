package com.taobao.trip.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the messages of a business (bizName) arriving over the ACCS channel to the callbacks
 * registered for it, on the main thread. A sticky registration also gets, at once, the last
 * message that came for the business before it registered.
 */
public class AccsMessageManager {

    public interface Callback {
        /**
         * A message for the registration eventId arrived.
         */
        void onContent(String eventId, String content);
    }

    private static final class Registration {
        final String bizName;
        final String eventId;
        final Callback callback;

        Registration(String bizName, String eventId, Callback callback) {
            this.bizName = bizName;
            this.eventId = eventId;
            this.callback = callback;
        }
    }

    private static final class Holder {
        static final AccsMessageManager INSTANCE = new AccsMessageManager();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();
    private final Map<String, String> lastContents = new HashMap<String, String>();
    private int nextId;

    private AccsMessageManager() {
    }

    public static AccsMessageManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registers callback for the messages of bizName under an id made up here.
     */
    public synchronized String registerEvent(String bizName, boolean isSticky, Callback callback) {
        return registerEvent(bizName, isSticky, null, callback);
    }

    /**
     * Registers callback for the messages of bizName under eventId (one is made up when it is
     * empty); a registration already under that id is replaced. Returns the id.
     */
    public synchronized String registerEvent(String bizName, boolean isSticky, String eventId, Callback callback) {
        if (TextUtils.isEmpty(eventId)) {
            eventId = bizName + "_" + (nextId++);
        }
        final Registration registration = new Registration(bizName, eventId, callback);
        registrations.put(eventId, registration);
        final String last = lastContents.get(bizName);
        if (isSticky && last != null && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    registration.callback.onContent(registration.eventId, last);
                }
            });
        }
        return eventId;
    }

    public synchronized void unregisterEvent(String eventId) {
        if (eventId != null) {
            registrations.remove(eventId);
        }
    }

    /**
     * A message for bizName arrived: every callback registered for it gets it.
     */
    public void onMessage(String bizName, final String content) {
        final List<Registration> targets = new ArrayList<Registration>();
        synchronized (this) {
            lastContents.put(bizName, content);
            for (Registration registration : registrations.values()) {
                if (TextUtils.equals(registration.bizName, bizName) && registration.callback != null) {
                    targets.add(registration);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : targets) {
                    registration.callback.onContent(registration.eventId, content);
                }
            }
        });
    }
}
