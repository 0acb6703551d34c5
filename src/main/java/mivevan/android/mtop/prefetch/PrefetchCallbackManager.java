/*
 * Queues messages per cache key and completes them when the cache callback reports a value for
 * that key. A single instance, created lazily through a holder class, owns the map. Adding and
 * notifying both synchronize on that map, so a notification cannot interleave with an add.
 */
package mivevan.android.mtop.prefetch;

import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缓存命中请求 需要回调的问题
 */
public class PrefetchCallbackManager extends ThunderBirdCacheCallback {

    /**
     * Each key's list is created on the first add and is emptied, not removed, after a
     * notification, so later adds reuse it.
     */
    private final HashMap<String, List<FusionMessage>> waitingLists;


    private PrefetchCallbackManager(HashMap<String, List<FusionMessage>> map) {
        waitingLists = map;
    }

    private static class InstanceHolder {
        static PrefetchCallbackManager instance = new PrefetchCallbackManager(new HashMap<String, List<FusionMessage>>(3));
    }

    public static PrefetchCallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addToWaitingLists(String cacheKey, FusionMessage message) {
        synchronized (waitingLists) {
            List<FusionMessage> messages = waitingLists.get(cacheKey);
            if (messages == null) {
                messages = new ArrayList<FusionMessage>(3);
                waitingLists.put(cacheKey, messages);
            }
            messages.add(message);
        }
    }

    @Override
    public void onNotified(String pCacheKey, String pCacheValue) throws RemoteException {
        synchronized (waitingLists) {
            List<FusionMessage> messages = waitingLists.get(pCacheKey);
            if (messages != null) {
                // A non-null value becomes each waiting message's response data; a null value
                // fails every waiting message with code 7.
                if (pCacheValue != null) {
                    for (FusionMessage message : messages) {
                        message.setResponseData(pCacheValue);
                    }
                } else {
                    for (FusionMessage message : messages) {
                        message.setError(7, "system error", "system error");
                    }
                }
                // Messages added after this point wait for the next notification of the same key.
                messages.clear();
            }
        }
    }

}
