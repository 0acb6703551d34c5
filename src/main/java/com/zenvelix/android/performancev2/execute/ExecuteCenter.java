/*
 * Runs IExecute tasks on an Executor, caps how many tasks with the same tag run at once, queues
 * the rest per tag, and passes results to the RequestListener registered for them. execute calls
 * preExecute, marks the key id as running and submits a runnable that either starts the task
 * through tryStart or parks it in pendingExecutes. onSuccess and onError call finish, which frees
 * the task's slot, starts the next pending task of that tag and destroys the finished one.
 * runningCount, summed over all tags, drives MobileStateManager's request start and stop calls,
 * and the cap follows the mobile state this center listens to.
 */
package com.zenvelix.android.performancev2.execute;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.execute.protocol.IExecute;
import com.zenvelix.android.performancev2.execute.protocol.IExecuteListener;
import com.zenvelix.android.performancev2.protocol.RequestListener;
import com.zenvelix.android.performancev2.pstate.IState;
import com.zenvelix.android.performancev2.pstate.MobileState;
import com.zenvelix.android.performancev2.pstate.MobileStateManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

/**
 * describe 任务执行中心
 */
public class ExecuteCenter  implements IExecuteListener, IState {

    /**
     * When set, every method here that checks it, including the queued runnable, forwards its call
     * to this handler and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 运行中的任务执行任务
     */
    private final Map<String,List<IExecute>> runningExecutes = new ConcurrentHashMap<>();
    /**
     * 待取数据的任务执行任务
     */
    private final Map<String,List<IExecute>> pendingExecutes = new ConcurrentHashMap<>();
    /**
     * 当前执行中的任务id
     */
    private final Set<String> runningKeys = new CopyOnWriteArraySet<>();

    /**
     * The cap applies per tag, not overall: tryStart lets up to this many tasks of one tag run,
     * and onEnterState switches it between 5 and 10.
     */
    private int maxConcurrency = 5;
    /**
     * Started but unfinished tasks across all tags; changed only inside blocks locked on executor.
     */
    private int runningCount = 0;
    /**
     * Also the monitor for every synchronized block in this class, guarding the two task maps and
     * runningCount.
     */
    private Executor executor = null;
    /**
     * One listener per id; registering again under the same id replaces the earlier listener.
     */
    private Map<String, RequestListener> requestListeners = new ConcurrentHashMap<>();

    static {
        ReportUtil.a(482943810);
        ReportUtil.a(-1430492785);
        ReportUtil.a(-175108152);
    }

    /**
     * A null executor falls back to AsyncTask's shared THREAD_POOL_EXECUTOR. The chosen executor
     * is also given to PExecutorService, and this center registers with MobileStateManager, so the
     * cap follows later state changes.
     */
    public ExecuteCenter(Executor executor){
        this.executor = executor;
        if(this.executor == null){
            this.executor = AsyncTask.THREAD_POOL_EXECUTOR;
        }
        PExecutorService.getInstance().setExecutor(this.executor);
        MobileStateManager.getInstance().setStateListener(this);
    }

    public void execute(final IExecute executeItem){

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("execute.(Lcom/zenvelix/android/performancev2/execute/protocol/IExecute;)V", new Object[]{this,executeItem});
            return;
        }

        // When preExecute returns false the task is dropped with no callback and no listener call.
        if(!executeItem.preExecute()) {
            return;
        }

        // The key id counts as running before the runnable starts, and it stays that way while the
        // task waits in pendingExecutes, until finish removes it.
        this.runningKeys.add(executeItem.getKeyId());
        executor.execute(new Runnable() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {

                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }

                if(tryStart(executeItem)){
                    // Going from zero running tasks to one signals onRequestStart; finish signals
                    // onRequestStop when the count falls back to zero.
                    if(runningCount == 0){
                        MobileStateManager.getInstance().onRequestStart();
                    }
                    synchronized (executor) {
                        runningCount++;
                    }

                    // Runs on the executor's thread; the slot stays taken until onSuccess or
                    // onError reaches finish.
                    executeItem.execute();
                }else{
                    // With the tag at its cap, the task waits until a task with the same tag
                    // finishes and executeNext resubmits it.
                    ExecuteCenter.this.enqueue(executeItem);
                }
            }
        });

    }

    /**
     * 查看任务是否正在执行
     * @param keyId id
     * @return 是否在执行
     */
    public boolean isTaskRunning(String keyId){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("isTaskRunning.(Ljava/lang/String;)Z", new Object[]{this,keyId});
        }
        return runningKeys.contains(keyId);
    }

    /**
     * 添加到待执行的列表中
     * @param execute
     */
    private void enqueue(IExecute execute){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/zenvelix/android/performancev2/execute/protocol/IExecute;)V", new Object[]{this,execute});
            return;
        }
        synchronized(executor) {
            List<IExecute> executes = null;
            // The tag's list is created on first use; tasks are appended, so executeNext takes
            // them in arrival order.
            if(pendingExecutes.get(execute.getTag()) == null)
                executes = new CopyOnWriteArrayList<IExecute>();
            else
                executes = pendingExecutes.get(execute.getTag());
            executes.add(execute);
            pendingExecutes.put(execute.getTag(), executes);
        }
    }

    /**
     * 尝试开始任务
     * @param execute
     * @return
     */
    private boolean tryStart(IExecute execute){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("b.(Lcom/zenvelix/android/performancev2/execute/protocol/IExecute;)Z", new Object[]{this,execute});
        }
        synchronized (executor) {
            // Any pending entry for this task is removed before it is counted as running, so it is
            // never in both maps at once.
            if(pendingExecutes.get(execute.getTag()) != null)
                pendingExecutes.get(execute.getTag()).remove(execute);

            // With maxConcurrency 5 and tag img: the first task creates the list, tasks two to
            // five are appended, and the sixth returns false and is queued.
            if(runningExecutes.get(execute.getTag()) == null) {
                List<IExecute> executes = new LinkedList<IExecute>();
                executes.add(execute);
                runningExecutes.put(execute.getTag(), executes);
                return true;
            } else if(runningExecutes.get(execute.getTag()).size() < maxConcurrency){
                runningExecutes.get(execute.getTag()).add(execute);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 执行下一个任务
     * @param tag
     */
    private void executeNext(String tag){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this,tag});
            return;
        }
        // Only the oldest pending task of the tag is resubmitted. It goes back through execute, so
        // preExecute runs again, and the task is queued again if the tag is still full.
        if(pendingExecutes.get(tag) != null && pendingExecutes.get(tag).size() > 0){
            execute(pendingExecutes.get(tag).remove(0));
        }
    }

    private void finish(IExecute execute){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Lcom/zenvelix/android/performancev2/execute/protocol/IExecute;)V", new Object[]{this,execute});
            return;
        }
        // runningKeys is a concurrent set, so this removal is done outside the lock.
        runningKeys.remove(execute.getKeyId());
        synchronized (executor) {
            runningCount--;
            if(runningExecutes.get(execute.getTag()) != null)
                runningExecutes.get(execute.getTag()).remove(execute);
            if(runningCount == 0){
                MobileStateManager.getInstance().onRequestStop();
            }
            // The next task's preExecute and submission happen under this lock; the task body
            // itself runs later on the executor.
            executeNext(execute.getTag());
        }
        // destroy runs after the slot is freed and the next task is scheduled, and before
        // onSuccess or onError tells any listener.
        execute.destroy();
    }

    public void registerRequestListener(String id, RequestListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("registerRequestListener.(Ljava/lang/String;Lcom/zenvelix/android/performancev2/protocol/RequestListener;)V", new Object[]{this,id,listener});
            return;
        }
        this.requestListeners.put(id, listener);
    }

    public void unregisterRequestListener(String id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("unregisterRequestListener.(Ljava/lang/String;)V", new Object[]{this,id});
            return;
        }
        this.requestListeners.remove(id);
    }

    @Override
    public void onSuccess(final IExecute execute,final String id,Object data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSuccess.(Lcom/zenvelix/android/performancev2/execute/protocol/IExecute;Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this,execute,id,data});
            return;
        }
        // The slot is freed before the listener is called. The listener is found by the id
        // argument, and an empty id means nobody is notified.
        finish(execute);
        if(!TextUtils.isEmpty(id)) {
            RequestListener listener = this.requestListeners.get(id);
            if (listener != null) {
                listener.onSuccess(data, id);
            }
        }
    }

    @Override
    public void onError(final IExecute execute) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onError.(Lcom/zenvelix/android/performancev2/execute/protocol/IExecute;)V", new Object[]{this,execute});
            return;
        }
        finish(execute);

        // Errors look up the listener by the task's own key id and report onFailure with a null
        // argument.
        if(!TextUtils.isEmpty(execute.getKeyId())) {
            RequestListener listener = this.requestListeners.get(execute.getKeyId());
            if (listener != null) {
                listener.onFailure(null);
            }
        }
    }

    @Override
    public void onEnterState(MobileState.State state) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onEnterState.(Lcom/zenvelix/android/performancev2/pstate/MobileState$State;)V", new Object[]{this,state});
            return;
        }
        // GOOD and MEDIUM both allow 10 per tag and any other state allows 5. Lowering the cap
        // does not stop running tasks; tryStart just queues more new ones.
        if(state == MobileState.State.GOOD){
            maxConcurrency = 10;
        }else if(state == MobileState.State.MEDIUM){
            maxConcurrency = 10;
        }else{
            maxConcurrency = 5;
        }
    }
}
