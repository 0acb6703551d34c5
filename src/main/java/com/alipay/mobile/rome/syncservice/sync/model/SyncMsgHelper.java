package com.alipay.mobile.rome.syncservice.sync.model;

import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncCommand;
import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import app.bridge.StringBuilderFactory2;

public class SyncMsgHelper
{
    private static final String LOGTAG = "sync_service_SyncMsgHelper";
    
    /**
     * Maps pf "1" to "init" and pf "2" to "fullUpdate". Any other pf, including "", logs and
     * returns null, so callers must handle null. The id joins id, pf and sKey: id 7, pf "2", sKey
     * 1500 gives "7,2,1500".
     */
    public static SyncCommand modelToSyncCmd(SyncMsgDbModel paramSyncMsgDbModel)
    {
        SyncCommand localSyncCommand = new SyncCommand();
        localSyncCommand.userId = paramSyncMsgDbModel.userId;
        localSyncCommand.biz = paramSyncMsgDbModel.biz;
        if (paramSyncMsgDbModel.pf.equals("1")) {
            localSyncCommand.command = "init";
        } else if (paramSyncMsgDbModel.pf.equals("2")) {
            localSyncCommand.command = "fullUpdate";
        } else {
            LogUtilSync.e(LOGTAG, StringBuilderFactory2.newBuilder("modelToSyncCmd: [ pf unknown ] [ pf=").append(paramSyncMsgDbModel.pf).append(" ]").toString());
            return null;
        }
        localSyncCommand.id = String.valueOf(paramSyncMsgDbModel.id) + "," + paramSyncMsgDbModel.pf + "," + paramSyncMsgDbModel.sKey;
        localSyncCommand.commandData = paramSyncMsgDbModel.md;
        return localSyncCommand;
    }
    
    public static SyncMessage modelToSyncMsg(SyncMsgDbModel paramSyncMsgDbModel)
    {
        SyncMessage localSyncMessage = new SyncMessage();
        localSyncMessage.userId = paramSyncMsgDbModel.userId;
        localSyncMessage.biz = paramSyncMsgDbModel.biz;
        localSyncMessage.msgData = paramSyncMsgDbModel.md;
        localSyncMessage.id = String.valueOf(paramSyncMsgDbModel.id);
        String hm = paramSyncMsgDbModel.hm;
        // hasMore is true for any non-empty hm, whatever its content, so "0" also counts as true.
        localSyncMessage.hasMore = (hm != null) && (!hm.isEmpty());
        return localSyncMessage;
    }
}
