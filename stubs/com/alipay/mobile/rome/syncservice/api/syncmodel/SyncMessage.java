// Replacement for the sync service's message handed to a business callback.
package com.alipay.mobile.rome.syncservice.api.syncmodel;

public class SyncMessage {
    public String userId;
    public String biz;
    public String msgData;
    public String id;
    public boolean hasMore;

    @Override
    public String toString() {
        return "SyncMessage [userId=" + userId + ", biz=" + biz + ", id=" + id + ", hasMore=" + hasMore + ", msgData=" + msgData + "]";
    }
}
