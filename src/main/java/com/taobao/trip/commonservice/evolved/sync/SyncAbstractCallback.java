/*
 * Base for sync-service subscribers. Each message or command that arrives is logged and passed to
 * a subclass hook on a fresh thread, so the sync callback returns at once. A command is reported
 * as received to SyncService before its handler starts, so the report does not wait on, or depend
 * on, the outcome of doOperateCmd.
 */
package com.taobao.trip.commonservice.evolved.sync;

import com.alipay.mobile.rome.syncservice.api.ISyncCallback;
import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncCommand;
import com.alipay.mobile.rome.syncservice.api.syncmodel.SyncMessage;

/**
 * sync模块注册需要继承实现方法
 */
public abstract class SyncAbstractCallback implements ISyncCallback {
    public static final String LOGTAG = SyncLogUtil.PRETAG + SyncAbstractCallback.class.getSimpleName();


    /**
     * The singleton is taken when each subclass instance is built, and it is used here only to
     * report commands as received.
     */
    public SyncService mSyncService = SyncService.getInstance();

    @Override
    public void onReceiveMessage(final SyncMessage syncMessage) {
        SyncLogUtil.d(LOGTAG, "收到消息onReceiveMessage: [ syncMessage=" + syncMessage + " ]");
        //这里启动一个子线程，来处理接收到的消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncLogUtil.d(LOGTAG, "收到消息进行业务处理doOperateMsg: [ syncMessage=" + syncMessage + " ]");
                doOperateMsg(syncMessage);
            }
        }).start();
    }

    @Override
    public void onReceiveCommand(final SyncCommand syncCommand) {
        SyncLogUtil.d(LOGTAG, "收到命令onReceiveCommand: [ syncCommand=" + syncCommand + " ]");
        // Runs on the caller's thread before the worker starts; a null syncCommand throws here,
        // and then no handler runs.
        mSyncService.reportCmdReceived(syncCommand.userId, syncCommand.biz, syncCommand.id);
        SyncLogUtil.d(LOGTAG, "sync模块命令接收成功reportCmdReceived: [ syncCommand=" + syncCommand + " ]");
        //这里启动一个子线程，来处理接收到的命令
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncLogUtil.d(LOGTAG, "收到命令进行业务处理doOperateCmd: [ syncCommand=" + syncCommand + " ]");
                doOperateCmd(syncCommand);
            }
        }).start();
    }

    /**
     * 处理sync模块接收到的消息
     *
     * @param syncMessage
     */
    public abstract void doOperateMsg(SyncMessage syncMessage);

    /**
     * 处理Sync模块接收到的命令
     *
     * @param syncCommand
     */
    public abstract void doOperateCmd(SyncCommand syncCommand);

}
