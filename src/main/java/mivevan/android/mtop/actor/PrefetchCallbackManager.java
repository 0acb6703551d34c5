/*
 * Keeps messages waiting on a running request for each cache key and completes them when
 * onNotified delivers that key's data. handlePrefetch parks a message with addToWaitingLists;
 * onNotified later sets each parked message's data or error and empties the list. A single lazily
 * created instance is shared, and both methods synchronise on the map so adding and draining never
 * interleave.
 */
package mivevan.android.mtop.actor;

import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefetchCallbackManager extends ThunderBirdCacheCallback {
    /**
     * Keyed by cache key; lists are cleared, not removed, after notification, so a key's entry
     * stays in the map.
     */
    private final HashMap<String, List<FusionMessage>> waitingLists;

    /**
     * The instance is created when InstanceHolder is first initialised, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        static PrefetchCallbackManager instance = new PrefetchCallbackManager(new HashMap<>(3));
    }

    private PrefetchCallbackManager(HashMap<String, List<FusionMessage>> waitingLists) {
        this.waitingLists = waitingLists;
    }

    public static PrefetchCallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addToWaitingLists(String key, FusionMessage message) {
        synchronized (waitingLists) {
            List<FusionMessage> waitingList = waitingLists.get(key);
            if (waitingList == null) {
                waitingList = new ArrayList<>(3);
                waitingLists.put(key, waitingList);
            }
            waitingList.add(message);
        }
    }

    @Override
    public void onNotified(String key, String data) throws RemoteException {
        synchronized (waitingLists) {
            List<FusionMessage> waitingList = waitingLists.get(key);
            if (waitingList != null) {
                for (FusionMessage message : waitingList) {
                    // Null data means the request failed, so every parked message gets the system
                    // error.
                    if (data == null) {
                        message.setError(7, "system error", "system error");
                        continue;
                    }

                    // Messages carrying prefetch info from handlePrefetch get their data through
                    // appendPrefetchInfo, and a failure there becomes a system error; others get
                    // the raw string.
                    Object prefetch = message.getParam("prefetch");
                    if (prefetch instanceof Map) {
                        try {
                            ThunderBirdTracker.appendPrefetchInfo((Map) prefetch, data, message);
                        } catch (Exception e) {
                            message.setError(7, "system error", "system error");
                        }
                        continue;
                    }
                    message.setResponseData(data);
                }
                waitingList.clear();
            }
        }
    }
}
