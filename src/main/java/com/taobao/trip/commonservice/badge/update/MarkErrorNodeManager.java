/*
 * A list of node ids with no nulls and no duplicates. Every method locks the instance, so adds,
 * removals and reads from different threads do not interleave.
 */
package com.taobao.trip.commonservice.badge.update;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes whose mark request failed, so they can be marked again.
 */
public class MarkErrorNodeManager {
    private final List<String> errorNodes = new ArrayList<String>();

    public synchronized void addErrorNodes(List<String> nodeIds) {
        if (nodeIds == null) {
            return;
        }
        for (String nodeId : nodeIds) {
            // Skips ids already present: adding [a, a, b] to an empty list leaves [a, b].
            if (nodeId != null && !errorNodes.contains(nodeId)) {
                errorNodes.add(nodeId);
            }
        }
    }

    public synchronized void removeErrorNode(String nodeId) {
        errorNodes.remove(nodeId);
    }

    public synchronized List<String> getErrorNodes() {
        // Returns a copy, so a caller can walk the list while other threads add or remove ids.
        return new ArrayList<String>(errorNodes);
    }

    public synchronized void clear() {
        errorNodes.clear();
    }
}
