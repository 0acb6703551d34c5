package com.taobao.trip.splash.cache;

import com.taobao.trip.splash.request.SplashItem;
import com.taobao.trip.splash.utils.TLogger;

import org.json.JSONObject;

/**
 * How often each splash item has been shown, kept in the splash cache under "display_status" as a
 * JSON object from item id to count. An item is shown at most its displayCount times.
 */
public class DisplayStatus {
    private final SplashCache cache;
    private JSONObject counts;

    /**
     * A missing or unreadable status starts every count at zero.
     */
    public DisplayStatus(SplashCache cache) {
        this.cache = cache;
        try {
            counts = new JSONObject(cache.getCache("display_status"));
        } catch (Throwable e) {
            counts = new JSONObject();
        }
    }

    /**
     * Counts one more display of the item and returns true, unless it has already been shown
     * displayCount times. The count is kept only after save.
     */
    public synchronized boolean tryDisplay(SplashItem item) {
        String id = String.valueOf(item.getId());
        int shown = counts.optInt(id, 0);
        if (shown >= item.getDisplayCount()) {
            return false;
        }
        try {
            counts.put(id, shown + 1);
        } catch (Throwable e) {
            TLogger.debug("SplashTrip", "tryDisplay:" + e);
        }
        return true;
    }

    public synchronized void save() {
        cache.putCache("display_status", counts.toString());
    }
}
