// Replacement for the sync service's business API: registration of businesses and callbacks, receipt reports
// that release the next stored message, and the link state.
package com.alipay.mobile.rome.syncservice.api;

import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncservice.sync.LinkSyncKeyInfo;
import com.alipay.mobile.rome.syncservice.sync.db.SyncTableCrud;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatchManager;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterManager;
import com.alipay.mobile.rome.syncservice.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

public class LongLinkSyncService {

    private static final String LOGTAG = "sync_service_LongLinkSyncService";
    private static final LongLinkSyncService instance = new LongLinkSyncService();

    public static LongLinkSyncService getInstance() {
        return instance;
    }

    public void registerBiz(String biz) {
        SyncRegisterManager.registerBiz(biz);
    }

    public void unregisterBiz(String biz) {
        SyncRegisterManager.unRegister(biz);
    }

    public void registerBizCallback(String biz, ISyncCallback callback) {
        SyncRegisterManager.registerBizCallback(biz, callback);
    }

    public void unregisterBizCallback(String biz) {
        SyncRegisterManager.unregisterBizCallback(biz);
    }

    /**
     * msgId is the stored message's id; the message is removed and the next one of the business goes out.
     */
    public void reportMsgReceived(String userId, String biz, String msgId) {
        removeAndContinue(userId, biz, msgId);
    }

    /**
     * msgId is "id,pf,sKey" as the command carried it.
     */
    public void reportCmdReceived(String userId, String biz, String msgId) {
        removeAndContinue(userId, biz, msgId);
    }

    public void reportCmdHandled(String userId, String biz, String msgId) {
        LogUtilSync.i(LOGTAG, "reportCmdHandled: [ userId=" + userId + " ][ biz=" + biz + " ][ id=" + msgId + " ]");
    }

    public void updateBizSyncKey(String userId, String biz, String syncKey) {
        try {
            LinkSyncKeyInfo.getInstance().setSyncKey(userId, biz, Long.parseLong(syncKey));
        } catch (NumberFormatException e) {
            LogUtilSync.e(LOGTAG, "updateBizSyncKey: [ bad syncKey=" + syncKey + " ]");
        }
    }

    public boolean isSyncAvailable() {
        return AppContextHelper.getApplicationContext() != null
                && LongLinkServiceManager.getInstance(AppContextHelper.getApplicationContext()).isConnected();
    }

    public SyncState querSyncNetState(String biz) {
        return isSyncAvailable() ? SyncState.SYNC_NET_AVAILABLE : SyncState.SYNC_NET_UNAVAILABLE;
    }

    private void removeAndContinue(String userId, String biz, String msgId) {
        if (msgId == null) {
            return;
        }
        try {
            int comma = msgId.indexOf(',');
            int id = Integer.parseInt(comma < 0 ? msgId : msgId.substring(0, comma));
            SyncTableCrud.getInstance().deleteById(userId, biz, id);
        } catch (Exception e) {
            LogUtilSync.e(LOGTAG, "report: [ Exception=" + e + " ][ id=" + msgId + " ]");
        }
        SyncDispatchManager.dispatchBiz(biz);
    }
}
