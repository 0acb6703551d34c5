package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

import java.util.HashSet;
import java.util.Set;

/**
 * The exposure keys already committed, so each is committed once until the set is cleared.
 */
public class UTViewTrackSpec {
    private static final Set<String> sKeys = new HashSet<>();

    public static synchronized boolean containsKey(String key) {
        return sKeys.contains(key);
    }

    public static synchronized void putKey(String key) {
        sKeys.add(key);
    }

    public static synchronized void removeAll() {
        sKeys.clear();
    }
}
