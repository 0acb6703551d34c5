/*
 * Keeps a map from mark-node key to that key's listener list, guarded by the instance's monitor.
 * Adding and removing change a list while holding the lock. Notifying copies the list under the
 * lock, then calls each listener outside it, so a callback may add or remove listeners without
 * disturbing the loop in progress.
 */
package mivevan.android.badge.listener;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.NodeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeListenerManagerImpl implements BadgeListenerManager {

    /**
     * A key's list is created on its first add and is never removed from the map, so it can stay
     * there empty after removals.
     */
    Map<String, List<BadgeListener>> listenersByKey = new HashMap<String, List<BadgeListener>>();

    @Override
    public void addListener(String markNode, BadgeListener badgeListener) {
        if (markNode == null || markNode.length() == 0 || badgeListener == null) {
            return;
        }

        synchronized (this) {
            List<BadgeListener> badgeListeners = listenersByKey.get(markNode);
            if (badgeListeners == null) {
                badgeListeners = new ArrayList<BadgeListener>();
                listenersByKey.put(markNode, badgeListeners);
            }
            // Duplicate registrations are ignored, so each listener is called at most once per
            // notification.
            if (!badgeListeners.contains(badgeListener)) {
                badgeListeners.add(badgeListener);
            }
        }
    }

    @Override
    public void notifyListeners(String markNode, NodeItem nodeItem) {
        if (markNode == null) {
            return;
        }

        // Look up and copy under the lock so listeners can be notified without holding it
        ArrayList<BadgeListener> cloneBadgeListeners = new ArrayList<BadgeListener>();
        synchronized (this) {
            final List<BadgeListener> listeners = listenersByKey.get(markNode);
            // An empty key gets this far because only null is rejected above, but addListener
            // never stores an empty key, so the method returns here.
            if (listeners == null) {
                return;
            }
            cloneBadgeListeners.addAll(listeners);
        }

        for (BadgeListener listener : cloneBadgeListeners) {
            listener.badgeChanged(markNode, nodeItem);
        }
    }

    @Override
    public void removeListener(String markNode, BadgeListener badgeListener) {
        if (markNode == null || markNode.length() == 0 || badgeListener == null) {
            return;
        }

        synchronized (this) {
            List<BadgeListener> badgeListeners = listenersByKey.get(markNode);
            if (badgeListeners != null && badgeListeners.contains(badgeListener)) {
                badgeListeners.remove(badgeListener);
            }
        }
    }
}
