/*
 * Converts a stored message row into either a SyncCommand or a SyncMessage; the caller chooses
 * which. Both conversions copy userId, biz and the md payload, and each builds its own string id.
 */
package com.alipay.mobile.rome.syncservice.sync.model;

import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncCommand;
import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import app.bridge.PrefixedBuilderFactory;

public class SyncMsgHelper
{
    private static final String LOGTAG = "sync_service_SyncMsgHelper";
    
    public static SyncCommand modelToSyncCmd(SyncMsgDbModel dbModel)
    {
        SyncCommand syncCommand = new SyncCommand();
        syncCommand.userId = dbModel.userId;
        syncCommand.biz = dbModel.biz;
        // Only pf "1" and "2" map to a command name. Any other value, including the empty default,
        // is logged and yields null, so callers must check for null before using the result.
        if (dbModel.pf.equals("1")) {
            syncCommand.command = "init";
        } else if (dbModel.pf.equals("2")) {
            syncCommand.command = "fullUpdate";
        } else {
            LogUtilSync.e(LOGTAG, PrefixedBuilderFactory.newBuilder("modelToSyncCmd: [ pf unknown ] [ pf=").append(dbModel.pf).append(" ]").toString());
            return null;
        }
        // The command id joins row id, pf and sKey with commas. For example, id 7, pf "2" and sKey
        // 15 give "7,2,15".
        syncCommand.id = String.valueOf(dbModel.id) + "," + dbModel.pf + "," + dbModel.sKey;
        syncCommand.commandData = dbModel.md;
        return syncCommand;
    }
    
    public static SyncMessage modelToSyncMsg(SyncMsgDbModel dbModel)
    {
        SyncMessage syncMessage = new SyncMessage();
        syncMessage.userId = dbModel.userId;
        syncMessage.biz = dbModel.biz;
        syncMessage.msgData = dbModel.md;
        syncMessage.id = String.valueOf(dbModel.id);
        String hm = dbModel.hm;
        // Any non-empty hm sets hasMore, whatever its text.
        syncMessage.hasMore = (hm != null) && (!hm.isEmpty());
        return syncMessage;
    }
}
