package com.taobao.trip.commonservice.badge.listener;

import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeListenerManagerImpl implements BadgeListenerManager {
    Map<String, List<BadgeListener>> listenerMap = new HashMap<String, List<BadgeListener>>();


    @Override
    public void notifyListener(String nodeid, NodeItem nodeItem) {
        if (nodeid == null || nodeItem == null) {
            return;
        }
        List<BadgeListener> tmpListeners = new ArrayList<BadgeListener>();
        synchronized (this){
            List<BadgeListener> nodeListeners = listenerMap.get(nodeid);
            if (nodeListeners == null) {
                return;
            }
            tmpListeners.addAll(nodeListeners);
        }
        for (BadgeListener listener : tmpListeners
                ) {
          listener.badgeChanged(nodeid,nodeItem);
        }

    }

    @Override
    public void registerListener(String nodeId, BadgeListener listener) {
        if (nodeId == null || nodeId.length() == 0) {
            return;
        }
        if (listener == null) {
            return;
        }
        synchronized (this){
            List<BadgeListener> list = listenerMap.get(nodeId);
            if (list == null) {
                list = new ArrayList<BadgeListener>();
                listenerMap.put(nodeId, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }

    }

    @Override
    public void unRegisterListener(String nodeId, BadgeListener listener) {
        if (nodeId == null || nodeId.length() == 0) {
            return;
        }
        if (listener == null) {
            return;
        }
        synchronized (this){
            List<BadgeListener> list = listenerMap.get(nodeId);
            if (list != null) {
                if (list.contains(listener)) {
                    list.remove(listener);
                }
            }
        }
    }

    @Override
    public void unRegisterListener(List<String> nodeIds, BadgeListener listener) {
        if (nodeIds == null || nodeIds.size() == 0) {
            return;
        }
        if (listener == null) {
            return;
        }
        for (String id : nodeIds
                ) {
            unRegisterListener(id,listener);
        }
    }

    @Override
    public void registerListener(List<String> nodeIds, BadgeListener listener) {
        if (nodeIds == null || nodeIds.size() == 0) {
            return;
        }
        if (listener == null) {
            return;
        }
        for (String id : nodeIds
                ) {
            registerListener(id,listener);
        }
    }
}
