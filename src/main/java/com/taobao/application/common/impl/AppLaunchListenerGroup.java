/*
 * Relays launch events, each a type and value pair, to a set of IAppLaunchListener objects and
 * keeps that set. Every change and delivery is a task posted through
 * ApmImpl.getInstance().postTask. Those tasks run in post order on the one handler thread, so the
 * plain list is not touched by two of them at once, and an event sees every add or remove
 * requested before it. IListenerGroup's add and remove cast their argument and forward to
 * addListener and removeListener. Implementing IAppLaunchListener lets ApmImpl hand out this group
 * as the single launch listener.
 */
package com.taobao.application.common.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.application.common.IAppLaunchListener;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppLaunchListenerGroup implements IAppLaunchListener, IListenerGroup {

    // when set, calls are dispatched to this patch instead of running locally
    public static transient volatile IpChange $ipChange;
    /**
     * Starts with room for two entries and grows as needed; only the tasks below read or change
     * it.
     */
    private final List<IAppLaunchListener> listeners = new ArrayList(2);

    static {
        ReportUtil.a(1445729844);
        ReportUtil.a(1397945617);
        ReportUtil.a(-1254846945);
    }

    @Override // com.taobao.application.common.IAppLaunchListener
    public void onLaunchEvent(final int type, final int value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(II)V", new Object[]{this, new Integer(type), new Integer(value)});
            return;
        }
        // Both arguments are captured as finals and delivered later, in order with other tasks.
        // For example, addListener(x) then onLaunchEvent(0, 1) gives x the pair (0, 1).
        postTask(new Runnable() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // A listener that adds or removes from inside onLaunchEvent only queues a task, so
                // the list stays unchanged during this loop.
                Iterator it = AppLaunchListenerGroup.getListeners(AppLaunchListenerGroup.this).iterator();
                while (it.hasNext()) {
                    ((IAppLaunchListener) it.next()).onLaunchEvent(type, value);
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
        // An argument of another type throws ClassCastException here, on the caller's thread.
        addListener((IAppLaunchListener) listener);
    }

    @Override // com.taobao.application.common.impl.IListenerGroup
    public void remove(Object listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, listener});
            return;
        }
        removeListener((IAppLaunchListener) listener);
    }

    public void addListener(final IAppLaunchListener iAppLaunchListener) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Null is rejected right away on the caller's thread rather than inside the posted
            // task.
            if (iAppLaunchListener == null) {
                throw new IllegalArgumentException();
            }
            postTask(new Runnable() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    } else if (!AppLaunchListenerGroup.getListeners(AppLaunchListenerGroup.this).contains(iAppLaunchListener)) {
                        // Reached only when contains (which uses equals) found no match, so a
                        // listener is stored once and called once per event.
                        AppLaunchListenerGroup.getListeners(AppLaunchListenerGroup.this).add(iAppLaunchListener);
                    }
                }
            });
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/IAppLaunchListener;)V", new Object[]{this, iAppLaunchListener});
    }

    public void removeListener(final IAppLaunchListener iAppLaunchListener) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (iAppLaunchListener == null) {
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
                    // Removing an absent listener changes nothing; only the first equal entry
                    // would be removed.
                    AppLaunchListenerGroup.getListeners(AppLaunchListenerGroup.this).remove(iAppLaunchListener);
                }
            });
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/taobao/application/common/IAppLaunchListener;)V", new Object[]{this, iAppLaunchListener});
    }

    public static List getListeners(AppLaunchListenerGroup appLaunchListenerGroup) {
        IpChange ipChange = $ipChange;
        // Returns the field itself, so the inner tasks change the real list.
        return ipChange instanceof IpChange ? (List) ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/impl/AppLaunchListenerGroup;)Ljava/util/List;", new Object[]{appLaunchListenerGroup}) : appLaunchListenerGroup.listeners;
    }

    private void postTask(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Runnable;)V", new Object[]{this, runnable});
            return;
        }
        // Posts into the same ApmImpl queue that ApmEventListenerGroup uses, so launch tasks and
        // APM tasks run in one combined order.
        ApmImpl.getInstance().postTask(runnable);
    }
}
