/*
 * Keeps the process-wide list of Java low-memory listeners and passes each reported level on to
 * all of them. The single instance is built lazily through Holder and starts with
 * WatchmemActivityManager's instance as its first listener. Adding, removing and notifying all run
 * inside Runnables posted to Global's handler, so the list is only touched from those Runnables. A
 * listener that adds or removes during a notification just posts another Runnable; it does not
 * change the list mid-iteration.
 */
package com.ali.watchmem.core;

import com.ali.watchmem.global.Global;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class WatchmemJavaMemoryManager implements IJavaLowMemoryListener {
    public static transient volatile IpChange $ipChange;

    /**
     * This list is changed and iterated only inside the posted Runnables, which reach it through
     * getListeners.
     */
    private ArrayList<IJavaLowMemoryListener> listeners = new ArrayList<>();

    static {
        ReportUtil.a(720744798);
        ReportUtil.a(1134429604);
    }

    public static class Holder {
        public static transient volatile IpChange $ipChange;
        public static final WatchmemJavaMemoryManager instance;

        static {
            ReportUtil.a(1303099346);
            // The instance is created when Holder is first touched, which happens on the first
            // getInstance call.
            instance = new WatchmemJavaMemoryManager();
        }

        private Holder() {
        }
    }

    /**
     * This static accessor lets the anonymous Runnables reach the private list. It returns the
     * live list itself, not a copy.
     */
    public static ArrayList getListeners(WatchmemJavaMemoryManager watchmemJavaMemoryManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? watchmemJavaMemoryManager.listeners : (ArrayList) ipChange.ipc$dispatch("a.(Lcom/ali/watchmem/core/WatchmemJavaMemoryManager;)Ljava/util/ArrayList;", new Object[]{watchmemJavaMemoryManager});
    }

    private WatchmemJavaMemoryManager() {
        // It is added before any caller can reach the instance. That puts it ahead of every
        // listener added through addListener in notification order, unless it is removed.
        this.listeners.add(WatchmemActivityManager.getInstance());
    }

    public static WatchmemJavaMemoryManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Holder.instance : (WatchmemJavaMemoryManager) ipChange.ipc$dispatch("a.()Lcom/ali/watchmem/core/WatchmemJavaMemoryManager;", new Object[0]);
    }

    /**
     * A null listener is ignored and nothing is posted. Both the membership check and the
     * insertion happen later, inside the Runnable.
     */
    public void addListener(final IJavaLowMemoryListener iJavaLowMemoryListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/ali/watchmem/core/IJavaLowMemoryListener;)V", new Object[]{this, iJavaLowMemoryListener});
        } else if (iJavaLowMemoryListener != null) {
            Global.getInstance().getHandler().post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        ArrayList list = WatchmemJavaMemoryManager.getListeners(WatchmemJavaMemoryManager.this);
                        // contains compares with equals, so registering an equal listener twice
                        // leaves a single entry, and that listener is notified once per level.
                        if (!list.contains(iJavaLowMemoryListener)) {
                            list.add(iJavaLowMemoryListener);
                        }
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        }
    }

    /**
     * Null is ignored. Removing a listener that is not present leaves the list unchanged, and
     * since addListener skips duplicates there is at most one equal entry to remove.
     */
    public void removeListener(final IJavaLowMemoryListener iJavaLowMemoryListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Lcom/ali/watchmem/core/IJavaLowMemoryListener;)V", new Object[]{this, iJavaLowMemoryListener});
        } else if (iJavaLowMemoryListener != null) {
            Global.getInstance().getHandler().post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        WatchmemJavaMemoryManager.getListeners(WatchmemJavaMemoryManager.this).remove(iJavaLowMemoryListener);
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        }
    }

    /**
     * Every level is forwarded, NORMAL included. Listeners are called inside the posted Runnable,
     * not on the caller's stack.
     */
    @Override
    public void onJavaLowMemory(final WatchmemLevel watchmemLevel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/ali/watchmem/core/WatchmemLevel;)V", new Object[]{this, watchmemLevel});
        } else {
            Global.getInstance().getHandler().post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        Iterator it = WatchmemJavaMemoryManager.getListeners(WatchmemJavaMemoryManager.this).iterator();
                        while (it.hasNext()) {
                            IJavaLowMemoryListener iJavaLowMemoryListener = (IJavaLowMemoryListener) it.next();
                            // Null entries are skipped, although addListener itself never stores
                            // null.
                            if (iJavaLowMemoryListener != null) {
                                iJavaLowMemoryListener.onJavaLowMemory(watchmemLevel);
                            }
                        }
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        }
    }
}
