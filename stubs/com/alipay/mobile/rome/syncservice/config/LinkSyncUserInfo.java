// Replacement for the sync service's signed-in user holder.
package com.alipay.mobile.rome.syncservice.config;

public class LinkSyncUserInfo {

    private static volatile String userId = "";

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }
}
