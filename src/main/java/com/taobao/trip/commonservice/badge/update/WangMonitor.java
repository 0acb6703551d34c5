/*
 * Holds the chat count and publishes it two ways: under its own node id, and added to the message
 * node's count. setWangCount tells the chat node's listeners the new count. If the message node is
 * cached, it then tells that node's listeners a clone with the chat count added.
 * notifyWangElseRelNode answers a single listener from the cache. Items are cloned before the
 * count is added, so cached items keep their own counts.
 */
package com.taobao.trip.commonservice.badge.update;

import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonservice.badge.cache.BadgeCache;
import com.taobao.trip.commonservice.badge.listener.BadgeListenerManager;

/**
 * Joins the unread chat (Wangwang) count to the message node: the message node's listeners are
 * told the message count plus the chat count.
 */
public class WangMonitor {
    /**
     * Compared as an exact string in isWang; the "*" is a literal character, not a wildcard.
     */
    public static final String WANG_NODE_ID = "Wangwang_*";

    private final BadgeCache badgeCache;
    private final BadgeListenerManager listenerManager;
    /**
     * volatile so a count written on one thread is seen by readers on other threads. It is never
     * negative.
     */
    private volatile int wangCount;

    public WangMonitor(BadgeCache badgeCache, BadgeListenerManager listenerManager) {
        this.badgeCache = badgeCache;
        this.listenerManager = listenerManager;
    }

    public boolean isWang(String nodeId) {
        return WANG_NODE_ID.equals(nodeId);
    }

    public boolean isRelNode(String nodeId) {
        return BadgeUpdator.MESSAGE_NODE_ID.equals(nodeId);
    }

    public void setWangCount(int count) {
        // A negative count is stored as 0.
        wangCount = Math.max(count, 0);
        // A fresh item carrying the current time as its version.
        NodeItem wangItem = wangNodeItem();
        listenerManager.notifyListener(WANG_NODE_ID, wangItem);
        NodeItem relItem = badgeCache.getNodeItem(BadgeUpdator.MESSAGE_NODE_ID);
        if (relItem != null) {
            // Cloned so the cached item keeps only the message count. Example: cached 3 and chat
            // count 2 gives listeners 5 while the cache stays at 3, so the next update does not
            // add the chat count a second time.
            relItem = (NodeItem) relItem.clone();
            if (relItem != null) {
                notifyWangRelativeNode(relItem, null);
            }
        }
    }

    private NodeItem wangNodeItem() {
        NodeItem item = new NodeItem();
        item.setNodeId(WANG_NODE_ID);
        item.setCount(wangCount);
        item.setVersion(System.currentTimeMillis());
        return item;
    }

    /**
     * Adds the chat count to the item and tells the given listener, or every listener of the node
     * when listener is null.
     */
    public void notifyWangRelativeNode(NodeItem nodeItem, BadgeListener listener) {
        if (nodeItem == null) {
            return;
        }
        // Changes the item passed in, so callers hand in clones rather than cached items.
        nodeItem.setCount(nodeItem.getCount() + wangCount);
        if (listener != null) {
            listener.badgeChanged(nodeItem.getNodeId(), nodeItem);
        } else {
            listenerManager.notifyListener(nodeItem.getNodeId(), nodeItem);
        }
    }

    public void notifyWangElseRelNode(String nodeId, BadgeListener listener) {
        if (nodeId == null || listener == null) {
            return;
        }
        if (isWang(nodeId)) {
            // The chat node is answered from wangCount, not from the cache.
            listener.badgeChanged(nodeId, wangNodeItem());
            return;
        }
        NodeItem nodeItem = badgeCache.getNodeItem(nodeId);
        if (nodeItem == null) {
            return;
        }
        // The cached item is cloned before the chat count is added to it.
        nodeItem = (NodeItem) nodeItem.clone();
        notifyWangRelativeNode(nodeItem, listener);
    }
}
