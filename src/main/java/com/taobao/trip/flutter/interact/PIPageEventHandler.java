/*
 * Routes activity resume, pause and destroy callbacks to page-interaction listeners registered per
 * activity, through one shared instance. Listeners and activities are stored under the decimal
 * string of the activity's hashCode. The config flag PIT_ENABLE is checked both on registration
 * and on every dispatch. Unmatched events go to a no-op listener, and on destroy the listener is
 * called before its entries are removed.
 */
package com.taobao.trip.flutter.interact;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class PIPageEventHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        static PIPageEventHandler instance;

        static {
            instance = new PIPageEventHandler();
        }
    }

    public interface PageEventListener {
        void onResume(Activity activity);

        void onPaused(Activity activity);

        void onDestroyed(Activity activity);
    }

    /**
     * Keys are activity hashCode values as strings; contexts uses the same keys.
     */
    private HashMap<String, PageEventListener> listeners = new HashMap();
    private DefaultPageEventListener defaultListener = new DefaultPageEventListener();

    private HashMap<String, Context> contexts = new HashMap<>();

    public static PIPageEventHandler getInstance() {
        return Holder.instance;
    }

    /**
     * Skipped while PIT_ENABLE is not "1". A second registration for the same activity replaces
     * the earlier listener.
     */
    public void registerListener(Activity activity, PageEventListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        if (!"1".equals(UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "PIT_ENABLE", null))) {
            return;
        }
        String activityUniqueId = String.valueOf(activity.hashCode());
        listeners.put(activityUniqueId, listener);
        contexts.put(activityUniqueId, activity);
    }

    /**
     * Falls back to the no-op listener for a null activity, when PIT_ENABLE in
     * zenvelix_page_interact_config is not "1", or when the activity has no registered listener.
     */
    private PageEventListener findListener(Activity activity) {
        if (activity == null) {
            return defaultListener;
        }
        if (!"1".equals(UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "PIT_ENABLE", null))) {
            return defaultListener;
        }
        String activityUniqueId = String.valueOf(activity.hashCode());
        if (listeners.containsKey(activityUniqueId) && listeners.get(activityUniqueId) != null) {
            return listeners.get(activityUniqueId);
        } else {
            return defaultListener;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        findListener(activity).onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        findListener(activity).onPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dispatch comes first so the registered listener still receives the destroy before its
        // entry is removed.
        findListener(activity).onDestroyed(activity);
        if (activity != null) {
            String activityUniqueId = String.valueOf(activity.hashCode());
            // Removal does not recheck PIT_ENABLE, so entries registered while it was enabled are
            // cleared even if the flag was later turned off.
            if (listeners.containsKey(activityUniqueId)) {
                listeners.remove(activityUniqueId);
                contexts.remove(activityUniqueId);
            }
        }
    }


}
