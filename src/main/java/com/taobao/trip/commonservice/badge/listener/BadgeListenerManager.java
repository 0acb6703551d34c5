/*
 * The contract between the badge updator and its listeners: register and remove them per node, by
 * a single id or by a list of ids, and deliver a node's item to every listener of that node.
 */
package com.taobao.trip.commonservice.badge.listener;

import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.List;

/**
 * Keeps badge listeners per node and passes node changes to them.
 */
public interface BadgeListenerManager {

    /**
     * WangMonitor calls this for both the chat node and the message node.
     */
    void notifyListener(String nodeid, NodeItem nodeItem);

    void registerListener(String nodeId, BadgeListener listener);

    void unRegisterListener(String nodeId, BadgeListener listener);

    void unRegisterListener(List<String> nodeIds, BadgeListener listener);

    void registerListener(List<String> nodeIds, BadgeListener listener);
}
