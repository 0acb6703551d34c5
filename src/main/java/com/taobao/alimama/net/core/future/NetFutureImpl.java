/*
 * Cancel handle for one request task: it keeps the task it was created with and passes that task
 * to the shared request manager when cancel is called.
 */
package com.taobao.alimama.net.core.future;

import com.taobao.alimama.net.core.NetRequestManagerImpl;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

/**
 * NetRequest行为
 */
public class NetFutureImpl implements NetFuture {

    private AbsNetRequestTask task;

    public NetFutureImpl(AbsNetRequestTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        NetRequestManagerImpl.getInstance().cancel(task);
    }
}
