package com.taobao.trip.commonservice.badge.cache;

import com.taobao.trip.commonservice.badge.Config;
import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Last known item of every node, kept per signed-in user.
 */
public class BadgeCache {
    private final Map<String, NodeItem> items = new ConcurrentHashMap<String, NodeItem>();

    private static String key(String nodeId) {
        return Config.getUserScopedKey(nodeId);
    }

    public NodeItem getNodeItem(String nodeId) {
        if (nodeId == null) {
            return null;
        }
        return items.get(key(nodeId));
    }

    /**
     * A node needs notifying when it is not cached yet, or when the item is newer than the cached
     * one and differs from it in count, style or text.
     */
    public boolean checkNotify(NodeItem item) {
        if (item == null || item.getNodeId() == null) {
            return false;
        }
        NodeItem old = getNodeItem(item.getNodeId());
        if (old == null) {
            return true;
        }
        if (old.getVersion() > item.getVersion()) {
            return false;
        }
        return old.getCount() != item.getCount() || old.getStyle() != item.getStyle()
                || !String.valueOf(old.getText()).equals(String.valueOf(item.getText()));
    }

    public void udpateCache(NodeItem item) {
        if (item == null || item.getNodeId() == null) {
            return;
        }
        items.put(key(item.getNodeId()), item);
    }

    public void clear() {
        items.clear();
    }
}
