/*
 * Holds the process-wide list of native low-memory listeners and relays each level from the native
 * calculator to them. One instance is created lazily in Holder, seeded with
 * WatchmemActivityManager's instance. Registration, removal and delivery each run inside a
 * Runnable posted to Global's handler, so the list is only read or changed there. A listener that
 * registers or unregisters while being notified only queues another Runnable and cannot disturb
 * the running iteration.
 */
package com.ali.watchmem.core;

import com.ali.watchmem.global.Global;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class WatchmemNativeMemoryManager implements INativeLowMemoryListener {
    public static transient volatile IpChange $ipChange;

    /**
     * Only the posted Runnables touch this list, which they reach through getListeners.
     */
    private ArrayList<INativeLowMemoryListener> listeners = new ArrayList<>();

    static {
        ReportUtil.a(325301385);
        ReportUtil.a(-313441009);
    }

    public static class Holder {
        public static transient volatile IpChange $ipChange;
        public static final WatchmemNativeMemoryManager instance;

        static {
            ReportUtil.a(-1009328569);
            // Built on first access to Holder, which the first getInstance call triggers.
            instance = new WatchmemNativeMemoryManager();
        }

        private Holder() {
        }
    }

    /**
     * Gives the anonymous Runnables the live list itself rather than a copy.
     */
    public static ArrayList getListeners(WatchmemNativeMemoryManager watchmemNativeMemoryManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? watchmemNativeMemoryManager.listeners : (ArrayList) ipChange.ipc$dispatch("a.(Lcom/ali/watchmem/core/WatchmemNativeMemoryManager;)Ljava/util/ArrayList;", new Object[]{watchmemNativeMemoryManager});
    }

    private WatchmemNativeMemoryManager() {
        // It is added before the instance is published. That puts it ahead of every listener from
        // addListener, and it is notified of each level unless removed.
        this.listeners.add(WatchmemActivityManager.getInstance());
    }

    public static WatchmemNativeMemoryManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Holder.instance : (WatchmemNativeMemoryManager) ipChange.ipc$dispatch("a.()Lcom/ali/watchmem/core/WatchmemNativeMemoryManager;", new Object[0]);
    }

    /**
     * Null is dropped without posting. The membership check and the insertion both happen later,
     * inside the Runnable.
     */
    public void addListener(final INativeLowMemoryListener iNativeLowMemoryListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/ali/watchmem/core/INativeLowMemoryListener;)V", new Object[]{this, iNativeLowMemoryListener});
        } else if (iNativeLowMemoryListener != null) {
            Global.getInstance().getHandler().post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        ArrayList list = WatchmemNativeMemoryManager.getListeners(WatchmemNativeMemoryManager.this);
                        // The check uses equals, so an equal listener registered twice stays a
                        // single entry and is notified once per level.
                        if (!list.contains(iNativeLowMemoryListener)) {
                            list.add(iNativeLowMemoryListener);
                        }
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        }
    }

    public void removeListener(final INativeLowMemoryListener iNativeLowMemoryListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Lcom/ali/watchmem/core/INativeLowMemoryListener;)V", new Object[]{this, iNativeLowMemoryListener});
        } else if (iNativeLowMemoryListener != null) {
            Global.getInstance().getHandler().post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // Removes the first equal entry if there is one. An absent listener leaves
                        // the list unchanged.
                        WatchmemNativeMemoryManager.getListeners(WatchmemNativeMemoryManager.this).remove(iNativeLowMemoryListener);
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        }
    }

    /**
     * Forwards whatever level it is given, NORMAL included. Listeners run inside the posted
     * Runnable rather than on the caller's stack.
     */
    @Override
    public void onNativeLowMemory(final WatchmemLevel watchmemLevel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Lcom/ali/watchmem/core/WatchmemLevel;)V", new Object[]{this, watchmemLevel});
        } else {
            Global.getInstance().getHandler().post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        Iterator it = WatchmemNativeMemoryManager.getListeners(WatchmemNativeMemoryManager.this).iterator();
                        while (it.hasNext()) {
                            INativeLowMemoryListener iNativeLowMemoryListener = (INativeLowMemoryListener) it.next();
                            // Null entries are skipped, although addListener itself never inserts
                            // null.
                            if (iNativeLowMemoryListener != null) {
                                iNativeLowMemoryListener.onNativeLowMemory(watchmemLevel);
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
