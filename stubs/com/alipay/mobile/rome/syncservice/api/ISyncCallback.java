// Replacement for the sync service's business callback.
package com.alipay.mobile.rome.syncservice.api;

import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncCommand;
import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncMessage;

public interface ISyncCallback {

    void onReceiveMessage(SyncMessage syncMessage);

    void onReceiveCommand(SyncCommand syncCommand);
}
