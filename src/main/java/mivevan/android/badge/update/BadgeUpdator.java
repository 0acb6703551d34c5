/*
 * Keeps one NodeItem per node id in memory and sends each accepted change to the listeners held by
 * listenerManager. Server results come in through requestHelper callbacks, are converted from
 * BadgeDTO, and pass through updateNodeItem, which keeps the newest version. fetchedNodes
 * remembers every id ever requested, and the login callback re-fetches them all. Logout pushes
 * zero counts for every cached node and then empties the cache.
 */
package mivevan.android.badge.update;

import com.alibaba.fastjson.JSON;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.NodeItem;
import mivevan.android.badge.listener.BadgeListenerManager;
import mivevan.android.badge.request.BadgeDTO;
import mivevan.android.badge.request.BadgeMtopRequestHelper;
import mivevan.android.badge.request.MarkResponse;
import mivevan.android.badge.request.MtopCallback;
import mivevan.android.badge.request.QueryResponse;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches and marks badges, keeps the last known item of every node, and tells the listeners
 * when a node changes.
 */
public class BadgeUpdator implements LoginMonitor.LoginCallback {
    private final BadgeListenerManager listenerManager;
    private final BadgeMtopRequestHelper requestHelper = new BadgeMtopRequestHelper();
    /**
     * Latest accepted item per node id. Listeners only ever receive clones of these, never the
     * stored objects.
     */
    private final Map<String, NodeItem> nodeItems = new ConcurrentHashMap<String, NodeItem>();
    /**
     * Every distinct id passed to fetchBadges, kept even while signed out, so that onLoginSuccess
     * can request all of them again.
     */
    private final List<String> fetchedNodes = new ArrayList<String>();

    public BadgeUpdator(BadgeListenerManager listenerManager) {
        this.listenerManager = listenerManager;
    }

    /**
     * Copies the response fields one by one, so later changes to the DTO do not reach the cached
     * item.
     */
    private static NodeItem toNodeItem(BadgeDTO dto) {
        NodeItem item = new NodeItem();
        item.setNodeId(dto.getNodeId());
        item.setCount(dto.getCount());
        item.setStyle(dto.getStyle());
        item.setText(dto.getText());
        item.setExt(dto.getExt());
        item.setElimination(dto.getElimination());
        item.setVersion(dto.getVersion());
        return item;
    }

    /**
     * Takes the lock on nodeItems so that the version check, the put and the notification run as
     * one step. Without it, two responses could notify listeners out of order.
     */
    private void updateNodeItem(NodeItem item) {
        if (item == null || item.getNodeId() == null) {
            return;
        }
        synchronized (nodeItems) {
            NodeItem old = nodeItems.get(item.getNodeId());
            // Only strictly older items are dropped. With a cached version of 5, an item at
            // version 4 is ignored, while another item at version 5 replaces it and notifies
            // again.
            if (old != null && old.getVersion() > item.getVersion()) {
                return;
            }
            nodeItems.put(item.getNodeId(), item);
            // Listeners get a clone, so anything they change does not alter the cache. A null
            // clone stores the item but skips the notification.
            NodeItem copy = (NodeItem) item.clone();
            if (copy != null) {
                listenerManager.notifyListeners(copy.getNodeId(), copy);
            }
        }
    }

    private void updateNodeItems(List<BadgeDTO> dtos) {
        if (dtos == null) {
            return;
        }
        for (BadgeDTO dto : dtos) {
            if (dto != null) {
                updateNodeItem(toNodeItem(dto));
            }
        }
    }

    /**
     * The listener passed in is only called when the node is already cached. On a cache miss, the
     * fetched result reaches only the listeners registered with listenerManager.
     */
    public void queryBadge(String nodeId, BadgeListener listener) {
        if (nodeId == null || listener == null) {
            return;
        }
        NodeItem item = nodeItems.get(nodeId);
        if (item != null) {
            NodeItem copy = (NodeItem) item.clone();
            if (copy != null) {
                listener.badgeChanged(nodeId, copy);
            }
        } else {
            fetchBadges(nodeId);
        }
    }

    public void fetchBadges(String... nodeIds) {
        if (nodeIds == null || nodeIds.length == 0) {
            return;
        }
        // Records the ids before the login check. While signed out, the ids are remembered and are
        // requested on the next login. Duplicate ids are stored once.
        synchronized (fetchedNodes) {
            for (String nodeId : nodeIds) {
                if (!fetchedNodes.contains(nodeId)) {
                    fetchedNodes.add(nodeId);
                }
            }
        }
        if (UniApi.getLogin() == null || !UniApi.getLogin().hasLogin()) {
            return;
        }
        // The request body is the ids as a JSON array, for example ["a","b"]. Failures are
        // ignored, and the cache keeps its current items.
        requestHelper.queryBadge(JSON.toJSONString(Arrays.asList(nodeIds)), new MtopCallback() {
            @Override
            public void success(Object data) {
                if (data instanceof QueryResponse) {
                    updateNodeItems(((QueryResponse) data).getBadgeDTOList());
                }
            }

            @Override
            public void failed(Object error) {
            }
        });
    }

    public void markRead(String... nodeIds) {
        if (nodeIds == null || nodeIds.length == 0) {
            return;
        }
        for (String nodeId : nodeIds) {
            NodeItem item = nodeItems.get(nodeId);
            // Only items with a positive count and elimination 0 are cleared locally before the
            // server replies. Other nodes are still sent in the mark request below.
            if (item != null && item.getCount() > 0 && item.getElimination() == 0) {
                NodeItem read = (NodeItem) item.clone();
                if (read != null) {
                    read.setCount(0);
                    // Raising the version makes the cleared copy replace the cached item. For
                    // example, a cached version 7 becomes 8. A later server reply is accepted only
                    // if its version is at least 8.
                    read.setVersion(read.getVersion() + 1);
                    updateNodeItem(read);
                }
            }
        }
        requestHelper.markBadge(JSON.toJSONString(Arrays.asList(nodeIds)), new MtopCallback() {
            @Override
            public void success(Object data) {
                if (data instanceof MarkResponse) {
                    updateNodeItems(((MarkResponse) data).getBadgeDTOList());
                }
            }

            @Override
            public void failed(Object error) {
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        String[] nodeIds;
        // Takes a copy of the list under the lock, because fetchBadges locks the same list while
        // adding ids.
        synchronized (fetchedNodes) {
            nodeIds = fetchedNodes.toArray(new String[0]);
        }
        fetchBadges(nodeIds);
    }

    @Override
    public void onLogoutSuccess() {
        // Notifies listeners with zero-count copies that keep their old versions. The map is
        // cleared afterwards, so the next query for any node starts a fetch.
        for (NodeItem item : nodeItems.values()) {
            NodeItem cleared = (NodeItem) item.clone();
            if (cleared != null) {
                cleared.setCount(0);
                listenerManager.notifyListeners(cleared.getNodeId(), cleared);
            }
        }
        nodeItems.clear();
    }
}
