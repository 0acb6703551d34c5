// Replacement for the config-center SDK's in-flight request marks: a group (with a version) is queued once until its
// answer is saved.
package com.taobao.wswitch.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStatusUtil {
    private static final Set<String> QUEUED = ConcurrentHashMap.newKeySet();

    private static String keyOf(String appKey, String groupName) {
        return appKey + "|" + groupName;
    }

    /**
     * True when the group was already queued (so the caller skips it); otherwise queues it.
     */
    public static boolean enqueueIfAbsent(String appKey, String groupName, String version) {
        return !QUEUED.add(keyOf(appKey, groupName));
    }

    public static void dequeue(String appKey, String groupName, String version) {
        QUEUED.remove(keyOf(appKey, groupName));
    }

    public static void dequeue(String appKey, String[] groupNames, String version) {
        if (groupNames == null) {
            return;
        }
        for (String groupName : groupNames) {
            dequeue(appKey, groupName, version);
        }
    }
}
