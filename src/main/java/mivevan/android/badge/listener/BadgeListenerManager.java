/*
 * Contract for registering and removing badge listeners under a mark-node key, and for notifying
 * the listeners registered under one key.
 */
package mivevan.android.badge.listener;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.NodeItem;

public interface BadgeListenerManager {

    void addListener(String markNode, BadgeListener badgeListener);

    void removeListener(String markNode, BadgeListener badgeListener);

    void notifyListeners(String markNode, NodeItem nodeItem);

}
