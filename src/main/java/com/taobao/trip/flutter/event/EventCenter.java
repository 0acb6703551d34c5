/*
 * A process-wide publish/subscribe hub: listeners register for an EventType, and dispatchEvent
 * takes a snapshot of that type's listener list and runs each callback on the main thread through
 * a Handler bound to the main looper. Because of the snapshot from copyListeners, adding or
 * removing listeners after dispatchEvent returns does not change the round already posted.
 * AppEvent builds its payload by parsing the JSON string stored under "value" in a Bundle into
 * H5DataBean.
 */
package com.taobao.trip.flutter.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.flutter.model.H5DataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCenter {

    /**
     * Holds one listener list per type. A list is created on the first add and stays in the map,
     * possibly empty, after removals; a type's list never holds the same listener twice.
     */
    private final Map<EventType, List<EventListener>> listeners = new HashMap<>();

    private final static EventCenter instance;
    /**
     * Bound to the main looper in the constructor, so every dispatch runs on the UI thread
     * whatever thread the caller is on.
     */
    private Handler handler;

    static {
        instance = new EventCenter();
    }

    public static EventCenter getInstance() {
        return instance;
    }

    private EventCenter() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * One listener may be registered under several types, but within one type a listener already
     * present (by equals) is not added again.
     */
    public void addListener(EventListener lis, EventType et) {

        List<EventListener> list = listeners.get(et);
        if (list == null) {
            list = new ArrayList<>();
            list.add(lis);
            listeners.put(et, list);
        } else {
            if (!list.contains(lis)){
                list.add(lis);
            }

        }

        TLog.d("ListenerCenter", "center event list on add: " + listeners);
    }

    /**
     * Does nothing when the type has no list. An emptied list stays in the map, and copyListeners
     * treats it as having no listeners.
     */
    public void removeListener(EventListener lis, EventType et) {
        List<EventListener> list = listeners.get(et);
        if (list != null) {
            list.remove(lis);
        }

        TLog.d("ListenerCenter", "center event list on remove: " + listeners);

    }

    /**
     * Returns without posting when nobody listens for event.type. Otherwise the copy is taken now,
     * on the caller's thread, and delivered later on the main thread.
     */
    public void dispatchEvent(final AppEvent event) {

        final List<EventListener> listeners = copyListeners(event.type);
        if (listeners == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates from the end, so the most recently added listener is called first: with
                // [A, B, C] the order is C, B, A.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onEvent(event);
                }
            }
        });
    }

    public enum EventType {
        EVT_HOME,
        EVT_CALENDAR
    }

    public interface EventListener {
        public void onEvent(AppEvent event);
    }

    public static class AppEvent {
        public Map<String, Object> data;
        public EventType type;

        /**
         * If params has no "value" entry, both type and data stay null, so the given type is only
         * stored when a payload exists.
         */
        public AppEvent(EventType type, Bundle params) {
            if (params.get("value") != null) {
                H5DataBean tmpResult = JSON.parseObject(params.get("value").toString(), H5DataBean.class);
                this.type = type;
                this.data = tmpResult.rawdata;
            }
        }
    }


    /**
     * Returns null for a missing or empty list. Otherwise it returns a fresh ArrayList filled with
     * the current entries, so dispatch iterates without seeing later changes.
     */
    private List<EventListener> copyListeners(final EventType et) {
        List<EventListener> list = listeners.get(et);
        final List<EventListener> tmpList;
        if (list == null || list.isEmpty()) {
            tmpList = null;
        } else {
            tmpList = new ArrayList<EventListener>() {

                private static final long serialVersionUID = 1L;

                {
                    addAll(listeners.get(et));
                }
            };
        }
        return tmpList;
    }

}
