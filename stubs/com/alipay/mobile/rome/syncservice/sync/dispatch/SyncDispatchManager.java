// Replacement for the sync service's dispatcher: hands the oldest stored message of a business to its registered
// callback, one at a time; the next one goes out when the app reports the current one received.
package com.alipay.mobile.rome.syncservice.sync.dispatch;

import com.alipay.mobile.rome.syncservice.api.ISyncCallback;
import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncCommand;
import com.alipay.mobile.rome.syncservice.config.LinkSyncUserInfo;
import com.alipay.mobile.rome.syncservice.event.LinkServiceMangerHelper;
import com.alipay.mobile.rome.syncservice.sync.db.SyncTableCrud;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgHelper;
import com.alipay.mobile.rome.syncservice.sync.register.BizConfigure;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterManager;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncDispatchManager {

    private static final String LOGTAG = "sync_service_SyncDispatchManager";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Set<String> stopped = ConcurrentHashMap.newKeySet();

    public static void dispatchBiz(final String biz) {
        stopped.remove(biz);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatchOne(biz);
            }
        });
    }

    public static void stopDispatchingBiz(String biz) {
        stopped.add(biz);
    }

    /**
     * Messages of a user-based business are stored under the signed-in user, the others under the device's cdid.
     */
    static String ownerOf(String biz) {
        if ("userBased".equals(BizConfigure.getBizType(biz))) {
            return LinkSyncUserInfo.getUserId();
        }
        return LinkServiceMangerHelper.getInstance().getCdid();
    }

    private static void dispatchOne(String biz) {
        if (stopped.contains(biz)) {
            return;
        }
        ISyncCallback callback = SyncRegisterManager.getBizCallback(biz);
        if (callback == null) {
            LogUtilSync.d(LOGTAG, "dispatchBiz: [ no callback ][ biz=" + biz + " ]");
            return;
        }
        String owner = ownerOf(biz);
        if (owner == null || owner.isEmpty()) {
            return;
        }
        try {
            SyncMsgDbModel msg = SyncTableCrud.getInstance().queryMsgByBiz(owner, biz);
            if (msg == null) {
                return;
            }
            SyncTableCrud.getInstance().addMsgSendNum(owner, biz, msg.id);
            if (msg.pf != null && !msg.pf.isEmpty()) {
                SyncCommand command = SyncMsgHelper.modelToSyncCmd(msg);
                if (command == null) {
                    SyncTableCrud.getInstance().deleteById(owner, biz, msg.id);
                    dispatchBiz(biz);
                    return;
                }
                callback.onReceiveCommand(command);
            } else {
                callback.onReceiveMessage(SyncMsgHelper.modelToSyncMsg(msg));
            }
        } catch (Exception e) {
            LogUtilSync.e(LOGTAG, "dispatchBiz: [ Exception=" + e + " ]");
        }
    }
}
