/*
 * Builds a node id from a fixed id and a dynamic name by passing both to JoinUtils.join with "--"
 * between them.
 */
package com.taobao.trip.commonservice.badge;

import app.bridge.JoinUtils;

public class BadgeUtils {
    public static String createDynamicNodeId(final String inherentNodeId, final String dynamicName) {
        return JoinUtils.join(inherentNodeId,"--",dynamicName);
    }
}
