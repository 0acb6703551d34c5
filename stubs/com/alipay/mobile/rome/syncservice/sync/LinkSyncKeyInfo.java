// Replacement for the sync service's sync-key store: the newest sync key seen per user and business, kept in memory.
package com.alipay.mobile.rome.syncservice.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkSyncKeyInfo {

    private static final LinkSyncKeyInfo instance = new LinkSyncKeyInfo();

    private final Map<String, Long> keys = new ConcurrentHashMap<>();

    public static LinkSyncKeyInfo getInstance() {
        return instance;
    }

    /**
     * 0 when no key was stored yet.
     */
    public long getSyncKey(String userId, String biz) {
        Long key = keys.get(userId + "|" + biz);
        return key == null ? 0L : key;
    }

    public void setSyncKey(String userId, String biz, long syncKey) {
        keys.put(userId + "|" + biz, syncKey);
    }
}
