/*
 * A single badge entry point for the whole process. It owns one listener manager, one BadgeUpdator
 * that reports through that manager, and a login monitor whose callback is the updator. Creating
 * the instance starts the login monitor. Registration and removal go to the listener manager;
 * queries and marks go to the updator.
 */
package com.taobao.trip.commonservice.badge;

import com.taobao.trip.commonservice.badge.listener.BadgeListenerManager;
import com.taobao.trip.commonservice.badge.listener.BadgeListenerManagerImpl;
import com.taobao.trip.commonservice.badge.update.BadgeUpdator;

import mivevan.android.badge.update.LoginMonitorImpl;

/**
 * Registers badge listeners for nodes, queries nodes and marks them read.
 */
public class BadgeManager {
    /**
     * volatile so that, under the double-checked locking in getInstance, other threads see a fully
     * built instance.
     */
    private static volatile BadgeManager instance;
    private final BadgeListenerManager listenerManager = new BadgeListenerManagerImpl();
    private final BadgeUpdator badgeUpdator = new BadgeUpdator(listenerManager);
    private final LoginMonitorImpl loginMonitor = new LoginMonitorImpl();

    private BadgeManager() {
        // The callback is set before monitoring starts, so the updator is in place from the first
        // login event.
        loginMonitor.setCallback(badgeUpdator);
        loginMonitor.startLoginMonitor();
    }

    public static BadgeManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // racing threads from each creating an instance.
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is registered first and then told the node's cached badge, if there is one.
     */
    public void registerListener(String nodeId, BadgeListener listener) {
        listenerManager.registerListener(nodeId, listener);
        badgeUpdator.notifyNode(nodeId, listener);
    }

    public void unRegisterListener(String nodeId, BadgeListener listener) {
        // Only removes the listener; the updator and its cache are left as they are.
        listenerManager.unRegisterListener(nodeId, listener);
    }

    public void queryNode(String... nodeIds) {
        badgeUpdator.queryNode(nodeIds);
    }

    public void markNode(String... nodeIds) {
        badgeUpdator.markNode(nodeIds);
    }
}
