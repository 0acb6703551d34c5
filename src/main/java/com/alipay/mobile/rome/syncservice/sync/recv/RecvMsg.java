/*
 * Turns one received packet into a new message row with a send count of zero and inserts it. Only
 * after a successful insert does it ask the dispatcher to process that packet's biz.
 */
package com.alipay.mobile.rome.syncservice.sync.recv;

import com.alipay.mobile.rome.syncservice.sync.LinkSyncPacket;
import com.alipay.mobile.rome.syncservice.sync.db.SyncTableCrud;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatchManager;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

public class RecvMsg
{
    private static final String LOGTAG = "sync_service_RecvMsg";
    
    public static void recvMsg(LinkSyncPacket packet)
    {
        LogUtilSync.i(LOGTAG, "recvMsg: ");
        SyncMsgDbModel dbModel = new SyncMsgDbModel();
        dbModel.userId = packet.userId;
        dbModel.biz = packet.biz;
        dbModel.sKey = packet.sKey;
        dbModel.pf = packet.pf;
        dbModel.hm = packet.hm;
        dbModel.md = packet.md;
        dbModel.sendNum = 0;
        try
        {
            long l = SyncTableCrud.getInstance().insertMsg(dbModel);
            LogUtilSync.d(LOGTAG, "recvMsg: insertMsg: [ insertId=" + l + " ]");
            // A negative insert id counts as failure and goes to the same catch as a thrown error,
            // so dispatchBiz is not called for this packet.
            if (l < 0L) {
                throw new Exception("insertMsg failed");
            }
        }
        catch (Exception localException)
        {
            LogUtilSync.e(LOGTAG, "recvMsg: insertMsg: [ Exception=" + localException + " ]");
            return;
        }
        SyncDispatchManager.dispatchBiz(packet.biz);
    }
}
