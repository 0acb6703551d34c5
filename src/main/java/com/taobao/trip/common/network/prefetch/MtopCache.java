package com.taobao.trip.common.network.prefetch;

import android.util.Pair;

import com.taobao.trip.common.api.FusionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responses of signed mtop requests by request key, each kept until its expiry, and the keys whose
 * request is on the way together with the messages waiting for it.
 */
public class MtopCache {

    private static final MtopCache instance = new MtopCache();

    private final Map<String, Pair<Long, Object>> cache = new HashMap<String, Pair<Long, Object>>();
    private final Set<String> ongoing = new HashSet<String>();
    private final Map<String, List<FusionMessage>> waitingLists = new HashMap<String, List<FusionMessage>>();

    private MtopCache() {
    }

    public static MtopCache getInstance() {
        return instance;
    }

    /**
     * first is the cached response or null; on a miss second says why ("none" or "expired").
     */
    public synchronized Pair<Object, String> getFromCache(String key) {
        Pair<Long, Object> entry = cache.get(key);
        if (entry == null) {
            return Pair.create(null, "none");
        }
        if (entry.first < System.currentTimeMillis()) {
            cache.remove(key);
            return Pair.create(null, "expired");
        }
        return Pair.create(entry.second, null);
    }

    /**
     * Keeps response for expires milliseconds.
     */
    public synchronized void setToCache(String key, long expires, Object response) {
        cache.put(key, Pair.create(System.currentTimeMillis() + expires, response));
    }

    public synchronized boolean isOngoing(String key) {
        return ongoing.contains(key);
    }

    public synchronized void ongoingStart(String key) {
        ongoing.add(key);
    }

    public synchronized void ongoingFinish(String key) {
        ongoing.remove(key);
    }

    public synchronized void addToWaitingList(String key, FusionMessage message) {
        List<FusionMessage> list = waitingLists.get(key);
        if (list == null) {
            list = new ArrayList<FusionMessage>();
            waitingLists.put(key, list);
        }
        list.add(message);
    }

    /**
     * Every message waiting for key gets response, even a null one.
     */
    public void notifyWaitingList(String key, Object response) {
        List<FusionMessage> list;
        synchronized (this) {
            list = waitingLists.remove(key);
        }
        if (list != null) {
            for (FusionMessage message : list) {
                message.setResponseData(response);
            }
        }
    }
}
