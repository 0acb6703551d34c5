// Replacement for the sync service's command handed to a business callback.
package com.alipay.mobile.rome.syncservice.api.syncmodel;

public class SyncCommand {
    public String userId;
    public String biz;
    public String command;
    public String id;
    public String commandData;

    @Override
    public String toString() {
        return "SyncCommand [userId=" + userId + ", biz=" + biz + ", command=" + command + ", id=" + id + ", commandData=" + commandData + "]";
    }
}
