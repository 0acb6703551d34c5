/*
 * Keeps one shared map from a page's activity hash code to its listener object, with unregistering
 * done under the instance lock.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The mtop listeners of each page, dropped when the page is destroyed.
 */
public class PIMtopEventHandler {

    private static final PIMtopEventHandler instance = new PIMtopEventHandler();

    private final Map<Integer, Object> mtopListeners = new HashMap<Integer, Object>();

    private PIMtopEventHandler() {
    }

    public static PIMtopEventHandler getInstance() {
        return instance;
    }

    /**
     * The activity must not be null, since its hash code is read; a page with no entry leaves the
     * map as it is.
     */
    public synchronized void unRegisterMtopListener(Activity activity) {
        mtopListeners.remove(activity.hashCode());
    }
}
