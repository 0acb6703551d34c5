package com.taobao.trip.commonservice.badge;

/**
 * Told when the badge of a registered node changes.
 */
public interface BadgeListener {

    void badgeChanged(String nodeId, NodeItem nodeItem);
}
