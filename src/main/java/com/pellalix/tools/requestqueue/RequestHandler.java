/*
 * Runs one request's action and delivers its result to every callback gathered for that request.
 * scheduleTimeout starts the action through an ActionTask and also arms a delayed runnable that
 * produces the action's timeout result. Both results end in dispatchResponse. It hands each
 * callback the result on a worker thread, on the main thread, or on the calling thread. When the
 * result is a timeout, callbacks that are already too late stay in the list and the attempt is
 * rescheduled for them. Once the list is empty, the DoneAction is told.
 */
package com.pellalix.tools.requestqueue;

import com.android.alibaba.ip.runtime.IpChange;
import com.pellalix.tools.core.ExecutorManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;

public final class RequestHandler<T extends Response> {

    public static transient volatile IpChange $ipChange;
    /**
     * Task for the current attempt. scheduleTimeout builds a new one only while this is null, so
     * callers cancel it and set it to null before rescheduling.
     */
    public RequestHandler<T>.ActionTask timeoutTask;

    public interface DoneAction {
        void onDone(RequestHandler handler);
    }

    public Request<T> request;

    /**
     * Changed only inside the synchronized addCallback and dispatchResponse. A callback is removed
     * here once it has been handed a result.
     */
    public List<Callback<T>> callbacks;

    /**
     * May be null. It is invoked only when dispatchResponse leaves callbacks empty.
     */
    private DoneAction doneAction;

    static {
        ReportUtil.a(1832925964);
    }

    public RequestHandler(final Request<T> req, final DoneAction action) {
        request = req;
        callbacks = new ArrayList<>();
        doneAction = action;
    }

    public final void scheduleTimeout() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        if (this.timeoutTask == null) {
            final Runnable timeoutArgs = new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public final void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    // The timeout result goes through the same dispatch path, so its isTimeout()
                    // value decides which callbacks it may reach.
                    T result = request.getAction().onTimeout();
                    dispatchResponse(result);
                }
            };
            timeoutTask = new ActionTask(timeoutArgs);
            // THREAD runs the action on the executor now and stores the delayed timeout's future
            // in the task, so cancel can stop it. THREAD_MAIN posts both to the main thread, and
            // cancel then removes the delayed timeout by its Runnable.
            switch(this.request.getThreadStrategy()) {
                case THREAD:
                    ExecutorManager.getInstance().execute(timeoutTask);
                    timeoutTask.future = ExecutorManager.getInstance().schedule(timeoutArgs, request.getTimeout());
                    break;
                case THREAD_MAIN:
                    ExecutorManager.getInstance().postToMainThread(timeoutTask);
                    ExecutorManager.getInstance().postToMainThreadDelayed(timeoutArgs, request.getTimeout());
                    break;
                default:
                    throw new IllegalArgumentException("Request Callable ThreadStrategy Illegal");
            }
        }
    }

    public final synchronized void addCallback(final Request<T> req) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/pellalix/tools/requestqueue/Request;)V", new Object[]{this,req});
            return;
        }
        // Expiry is absolute time: with a 3000 ms timeout added at 10000 ms, expiredTime is 13000.
        req.getCallback().setExpiredTime(req.getTimeout() + Long.valueOf(System.currentTimeMillis()));
        switch(req.getCallbackStrategy()) {
            case LIST:
                callbacks.add(req.getCallback());
                break;
            case COVER:
                callbacks.clear();
                callbacks.add(req.getCallback());
                break;
        }
        // Reached when the strategy is neither LIST nor COVER, so the handler still keeps this
        // callback.
        if (this.callbacks.isEmpty()) {
            this.callbacks.add(req.getCallback());
        }
    }

    public final synchronized void dispatchResponse(final T result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/pellalix/tools/requestqueue/Response;)V",new Object[]{this,result});
            return;
        }
        if (this.callbacks.size() > 0) {
            long nextValidTimeout = Long.MAX_VALUE;
            final List sameThreadCallbacks = new ArrayList(this.callbacks.size());
            final Iterator iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                final Callback callback = (Callback)iterator.next();
                if (result.isTimeout()) {
                    // Callbacks past their expiry threshold are skipped and stay queued
                    long expireDiff = System.currentTimeMillis() - callback.getExpiredTime();
                    if (expireDiff > callback.getThreshold()) {
                        // Keeps the smallest lateness among skipped callbacks. For example, now
                        // 10000, expiredTime 9000 and threshold 500 give 1000 > 500, so the
                        // callback is skipped and 1000 becomes a candidate.
                        nextValidTimeout = nextValidTimeout > expireDiff ? expireDiff : nextValidTimeout;
                        continue;
                    }
                }
                switch (callback.getThreadStrategy()) {
                    case THREAD:
                        ExecutorManager.getInstance().execute(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public final void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                    return;
                                }
                                callback.onResult(result);
                            }
                        });
                        break;
                    case THREAD_MAIN:
                        ExecutorManager.getInstance().postToMainThread(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public final void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                    return;
                                }
                                callback.onResult(result);
                            }
                        });
                        break;
                    case SAME_WITH_CALLABLE:
                        sameThreadCallbacks.add(callback);
                        break;
                }
                // Each callback that was not skipped leaves the list here, whether it was posted
                // or queued for the calling thread.
                iterator.remove();
            }
            // These run on the calling thread after the loop, while the handler's lock is still
            // held.
            final Iterator sameThreadCallbackIterator = sameThreadCallbacks.iterator();
            while (sameThreadCallbackIterator.hasNext()) {
                ((Callback) sameThreadCallbackIterator.next()).onResult(result);
            }
            sameThreadCallbacks.clear();
            // Only skipped callbacks can remain, so nextValidTimeout is below Long.MAX_VALUE and
            // becomes the new timeout. Rescheduling runs the action again.
            if (!this.callbacks.isEmpty()) {
                if (request != null) {
                    request.setTimeout(nextValidTimeout);
                }
                if (this.timeoutTask != null) {
                    this.timeoutTask.cancel();
                    this.timeoutTask = null;
                }
                scheduleTimeout();
            } else {
                // With no callbacks left, the owner is told, so it can drop this handler.
                if (this.doneAction != null) {
                    this.doneAction.onDone(this);
                }
            }
        }
    }

    /**
     * Runs the request's action and dispatches its result. Its cancel also withdraws the paired
     * timeout runnable, either from the main thread queue or through the scheduled future.
     */
    public final class ActionTask implements java.lang.Runnable {
        public static transient volatile IpChange $ipChange;
        private volatile boolean cancelled = false;
        private Runnable runnable = null;
        public RunnableScheduledFuture<?> future = null;

        static {
            ReportUtil.a(505261257);
            ReportUtil.a(-1390502639);
        }

        public ActionTask(Runnable runnable) {
            this.runnable = runnable;
        }
        public synchronized final void cancel() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a.()V", new Object[]{this});
                return;
            }
            if (runnable != null) {
                ExecutorManager.getInstance().removeCallback(runnable);
            }
            if (future != null) {
                ExecutorManager.getInstance().cancelScheduled(future);
            }
            this.cancelled = true;
        }
        @Override
        public final void run() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                return;
            }
            if (cancelled) {
                return;
            }
            try {
                T result = request.getAction().call();
                // The flag is checked again after call(), so a cancel that lands while the action
                // runs drops its result.
                if (!cancelled) {
                    dispatchResponse(result);
                }
            } catch (Exception ex) {
                // A throwing action dispatches nothing, and the callbacks then depend on the
                // timeout runnable.
                ex.printStackTrace();
            }
        }
    }
}
