/*
 * Fans one event out to a set of IApmEventListener objects and keeps that set. Every list change
 * and delivery runs as a task through ApmImpl.getInstance().postTask. onEvent, addListener and
 * removeListener each only post a Runnable and return, and the posted tasks run one after another
 * in post order on ApmImpl's handler thread, so this class's own tasks never touch the plain
 * ArrayList from two threads at once. The generic add and remove from IListenerGroup cast their
 * argument and forward to addListener and removeListener. Because the class also implements
 * IApmEventListener, ApmImpl can hand the group itself out as a single listener.
 */
package com.taobao.application.common.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.application.common.IApmEventListener;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ApmEventListenerGroup implements IApmEventListener, IListenerGroup {

    // when set, calls are dispatched to this patch instead of running locally
    public static transient volatile IpChange $ipChange;
    /**
     * Holds each registered listener at most once, in the order added. The posted tasks below are
     * what read and change it, all on the one handler thread.
     */
    private final ArrayList<IApmEventListener> listeners = new ArrayList<>();

    static {
        ReportUtil.a(-1122007054);
        ReportUtil.a(-412327993);
        ReportUtil.a(-1254846945);
    }

    @Override
    public void onEvent(final int type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onEvent.(I)V", new Object[]{this, new Integer(type)});
            return;
        }
        // Delivery is deferred: the loop runs later on the handler thread and sees the list as
        // every earlier-posted task left it. For example, addListener(a) then onEvent(7) from one
        // thread posts two tasks in that order, so a receives 7.
        postTask(new Runnable() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // A listener that calls addListener or removeListener from inside onEvent only
                // posts a new task, so the list does not change while this iterator walks it.
                Iterator it = ApmEventListenerGroup.getListeners(ApmEventListenerGroup.this).iterator();
                while (it.hasNext()) {
                    ((IApmEventListener) it.next()).onEvent(type);
                }
            }
        });
    }

    @Override // com.taobao.application.common.impl.IListenerGroup
    public void add(Object listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/Object;)V", new Object[]{this, listener});
            return;
        }
        // An argument that is not an IApmEventListener fails this cast with ClassCastException on
        // the caller's thread, before anything is posted.
        addListener((IApmEventListener) listener);
    }

    @Override // com.taobao.application.common.impl.IListenerGroup
    public void remove(Object listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, listener});
            return;
        }
        removeListener((IApmEventListener) listener);
    }

    public void addListener(final IApmEventListener iApmEventListener) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // The null check runs on the caller's thread, so a bad argument fails at once rather
            // than inside a later task.
            if (iApmEventListener == null) {
                throw new IllegalArgumentException();
            }
            postTask(new Runnable() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    } else if (!ApmEventListenerGroup.getListeners(ApmEventListenerGroup.this).contains(iApmEventListener)) {
                        // Reached only when contains found no equal entry, so a repeated add is a
                        // no-op and one listener is never called twice for the same event.
                        ApmEventListenerGroup.getListeners(ApmEventListenerGroup.this).add(iApmEventListener);
                    }
                }
            });
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/IApmEventListener;)V", new Object[]{this, iApmEventListener});
    }

    public void removeListener(final IApmEventListener iApmEventListener) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (iApmEventListener == null) {
                throw new IllegalArgumentException();
            }
            postTask(new Runnable() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    // Removing a listener that is not present leaves the list unchanged;
                    // ArrayList.remove matches with equals and drops only the first match.
                    ApmEventListenerGroup.getListeners(ApmEventListenerGroup.this).remove(iApmEventListener);
                }
            });
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/taobao/application/common/IApmEventListener;)V", new Object[]{this, iApmEventListener});
    }

    /**
     * The inner Runnables use this static accessor to reach the listeners field. It returns the
     * field itself, so their changes go to the real list.
     */
    public static ArrayList getListeners(ApmEventListenerGroup apmEventListenerGroup) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (ArrayList) ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/impl/ApmEventListenerGroup;)Ljava/util/ArrayList;", new Object[]{apmEventListenerGroup}) : apmEventListenerGroup.listeners;
    }

    private void postTask(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Runnable;)V", new Object[]{this, runnable});
            return;
        }
        // AppLaunchListenerGroup posts through the same ApmImpl handler, so tasks from both groups
        // run in a single shared queue.
        ApmImpl.getInstance().postTask(runnable);
    }
}
