package com.alipay.mobile.rome.syncservice.sync.recv;

import com.alipay.mobile.rome.syncservice.sync.LinkSyncPacket;
import com.alipay.mobile.rome.syncservice.sync.db.SyncTableCrud;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatchManager;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

public class RecvMsg
{
    private static final String LOGTAG = "sync_service_RecvMsg";
    
    /**
     * Stores the packet as a row before dispatching its biz, so the row exists when dispatch runs.
     * A negative insert id or any insert exception is logged and ends the call without
     * dispatching.
     */
    public static void recvMsg(LinkSyncPacket paramLinkSyncPacket)
    {
        LogUtilSync.i(LOGTAG, "recvMsg: ");
        SyncMsgDbModel localSyncMsgDbModel = new SyncMsgDbModel();
        localSyncMsgDbModel.userId = paramLinkSyncPacket.userId;
        localSyncMsgDbModel.biz = paramLinkSyncPacket.biz;
        localSyncMsgDbModel.sKey = paramLinkSyncPacket.sKey;
        localSyncMsgDbModel.pf = paramLinkSyncPacket.pf;
        localSyncMsgDbModel.hm = paramLinkSyncPacket.hm;
        localSyncMsgDbModel.md = paramLinkSyncPacket.md;
        // A freshly received message starts with sendNum 0.
        localSyncMsgDbModel.sendNum = 0;
        try
        {
            long l = SyncTableCrud.getInstance().insertMsg(localSyncMsgDbModel);
            LogUtilSync.d(LOGTAG, "recvMsg: insertMsg: [ insertId=" + l + " ]");
            if (l < 0L) {
                throw new Exception("insertMsg failed");
            }
        }
        catch (Exception localException)
        {
            LogUtilSync.e(LOGTAG, "recvMsg: insertMsg: [ Exception=" + localException + " ]");
            return;
        }
        SyncDispatchManager.dispatchBiz(paramLinkSyncPacket.biz);
    }
}
