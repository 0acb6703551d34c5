// Replacement for the long-link SDK's app info holder: keeps the signed-in user and session for the link.
package com.alipay.mobile.rome.syncsdk.config;

public class LongLinkAppInfo {

    private static final LongLinkAppInfo instance = new LongLinkAppInfo();

    private volatile String userId;
    private volatile String sessionId;

    public static LongLinkAppInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
