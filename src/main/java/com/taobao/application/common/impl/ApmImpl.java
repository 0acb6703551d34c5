/*
 * Central registry for app monitoring: one lazily created instance owns a dedicated HandlerThread,
 * the listener groups, two activity-lifecycle callback groups and the most recently set Activity.
 * Registration calls go straight to the matching group. The get...Listener methods hand each group
 * back cast to its listener type, so whoever fires an event calls one object and the group fans it
 * out. postTask queues work on the handler thread, and listener groups such as
 * ApmEventListenerGroup run all their list changes and deliveries through it. Lifecycle callbacks
 * are split between a main group and an app group, and a map remembers which group each callback
 * joined.
 */
package com.taobao.application.common.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.application.common.Apm;
import com.taobao.application.common.IApmEventListener;
import com.taobao.application.common.IAppLaunchListener;
import com.taobao.application.common.IAppPreferences;
import com.taobao.application.common.IApplicationMonitor;
import com.taobao.application.common.IBlockListener;
import com.taobao.application.common.IPageListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.monitor.common.ThreadUtils;
import com.taobao.monitor.logger.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class ApmImpl implements Apm, IApplicationMonitor {

    // when set, calls are dispatched to this patch instead of running locally
    public static transient volatile IpChange $ipChange;
    private final ICallbackGroup<Application.ActivityLifecycleCallbacks> appCallbacks = new ApplicationCallbackGroup();
    private final IListenerGroup<IApmEventListener> apmEventListeners = new ApmEventListenerGroup();
    private final IListenerGroup<IAppLaunchListener> appLaunchListeners = new AppLaunchListenerGroup();
    private final IListenerGroup<IBlockListener> blockListeners = new BlockListenerGroup();
    /**
     * volatile so that a value written by setActivity on one thread is seen by getActivity on
     * another; it is null until the first setActivity.
     */
    private volatile Activity mActivity;
    // true when the callbacks were registered on the main group
    private ConcurrentHashMap<Application.ActivityLifecycleCallbacks, Boolean> mCallbackVisibility = new ConcurrentHashMap<>();
    private final ICallbackGroup<Application.ActivityLifecycleCallbacks> mainCallbacks = new MainApplicationCallbackGroup();
    /**
     * Bound to the Apm-Sec thread's looper. Every postTask runnable, and so every listener-group
     * task, runs there in post order.
     */
    private final Handler mmH;
    private final IListenerGroup<IPageListener> pageListeners = new PageListenerGroup();

    /**
     * Lazy holder: the JVM initializes this class, and so builds the single ApmImpl, on the first
     * read of INSTANCE. That happens once even when several threads call getInstance together, so
     * no lock is needed.
     */
    public static class Holder {

        public static transient volatile IpChange $ipChange;
        public static final ApmImpl INSTANCE;

        static {
            ReportUtil.a(254865839);
            INSTANCE = new ApmImpl();
        }

        private Holder() {
        }
    }

    static {
        ReportUtil.a(749413921);
        ReportUtil.a(-803287060);
        ReportUtil.a(2049803265);
    }

    private ApmImpl() {
        HandlerThread thread = ThreadUtils.a("Apm-Sec");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive and otherwise waits until the looper exists. Nothing in this class quits that
        // looper.
        thread.start();
        this.mmH = new Handler(thread.getLooper());
        Logger.c("ApmImpl", "init");
    }

    public static ApmImpl getInstance() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (ApmImpl) ipChange.ipc$dispatch("c.()Lcom/taobao/application/common/impl/ApmImpl;", new Object[0]) : Holder.INSTANCE;
    }

    /**
     * Null or an already registered callbacks object throws IllegalArgumentException. main picks the
     * main group when true and the app group when false; the choice is recorded so removal goes to
     * the same group.
     */
    @Override
    @TargetApi(14)
    public void addActivityLifecycle(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks, boolean main) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Null is rejected before the map is touched; ConcurrentHashMap.putIfAbsent would
            // throw NullPointerException for a null key.
            if (activityLifecycleCallbacks == null) {
                throw new IllegalArgumentException();
            } else if (this.mCallbackVisibility.putIfAbsent(activityLifecycleCallbacks, Boolean.valueOf(main)) == null) {
                if (main) {
                    this.mainCallbacks.add(activityLifecycleCallbacks);
                } else {
                    this.appCallbacks.add(activityLifecycleCallbacks);
                }
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/app/Application$ActivityLifecycleCallbacks;Z)V", new Object[]{this, activityLifecycleCallbacks, Boolean.valueOf(main)});
        }
    }

    @Override
    public void removeActivityLifecycle(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (activityLifecycleCallbacks == null) {
                throw new IllegalArgumentException();
            }
            // Unknown callbacks throw here, including one already removed. For example, after
            // add(cb, false) and one remove(cb), a second remove(cb) finds no entry and throws.
            Boolean bool = this.mCallbackVisibility.get(activityLifecycleCallbacks);
            if (bool == null) {
                throw new IllegalArgumentException();
            }
            boolean booleanValue = bool.booleanValue();
            // The map entry is cleared before the group removal. After this, the same callbacks
            // object may be added again with either flag.
            this.mCallbackVisibility.remove(activityLifecycleCallbacks);
            if (booleanValue) {
                this.mainCallbacks.remove(activityLifecycleCallbacks);
            } else {
                this.appCallbacks.remove(activityLifecycleCallbacks);
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/app/Application$ActivityLifecycleCallbacks;)V", new Object[]{this, activityLifecycleCallbacks});
        }
    }

    @Override
    public void addPageListener(IPageListener iPageListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/IPageListener;)V", new Object[]{this, iPageListener});
            return;
        }
        this.pageListeners.add(iPageListener);
    }

    @Override
    public void removePageListener(IPageListener iPageListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lcom/taobao/application/common/IPageListener;)V", new Object[]{this, iPageListener});
            return;
        }
        this.pageListeners.remove(iPageListener);
    }

    @Override
    public void addAppLaunchListener(IAppLaunchListener iAppLaunchListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/IAppLaunchListener;)V", new Object[]{this, iAppLaunchListener});
            return;
        }
        // AppLaunchListenerGroup.add rejects null on this thread and inserts the listener later on
        // the handler thread, skipping duplicates.
        this.appLaunchListeners.add(iAppLaunchListener);
    }

    @Override
    public void removeAppLaunchListener(IAppLaunchListener iAppLaunchListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lcom/taobao/application/common/IAppLaunchListener;)V", new Object[]{this, iAppLaunchListener});
            return;
        }
        // Removal is queued like the add, so a launch event posted before this call still reaches
        // the listener.
        this.appLaunchListeners.remove(iAppLaunchListener);
    }

    @Override
    public void addApmEventListener(IApmEventListener iApmEventListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/IApmEventListener;)V", new Object[]{this, iApmEventListener});
            return;
        }
        // ApmEventListenerGroup.add throws on null at once and posts the insert. The listener is
        // in place only after the handler thread has run that task.
        this.apmEventListeners.add(iApmEventListener);
    }

    @Override
    public void removeApmEventListener(IApmEventListener iApmEventListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lcom/taobao/application/common/IApmEventListener;)V", new Object[]{this, iApmEventListener});
            return;
        }
        // Also queued: an onEvent posted before this call is still delivered to the listener being
        // removed.
        this.apmEventListeners.remove(iApmEventListener);
    }

    @Override
    public void addBlockListener(IBlockListener iBlockListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/application/common/IBlockListener;)V", new Object[]{this, iBlockListener});
            return;
        }
        this.blockListeners.add(iBlockListener);
    }

    @Override
    public void removeBlockListener(IBlockListener iBlockListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lcom/taobao/application/common/IBlockListener;)V", new Object[]{this, iBlockListener});
            return;
        }
        this.blockListeners.remove(iBlockListener);
    }

    @Override
    public IAppPreferences getAppPreferences() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (IAppPreferences) ipChange.ipc$dispatch("a.()Lcom/taobao/application/common/IAppPreferences;", new Object[]{this});
        }
        // Every caller gets the same process-wide AppPreferencesImpl, so values put through one
        // reference can be read through any other.
        return AppPreferencesImpl.getInstance();
    }

    @Override
    public Activity getActivity() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (Activity) ipChange.ipc$dispatch("b.()Landroid/app/Activity;", new Object[]{this}) : this.mActivity;
    }

    public Handler getHandler() {
        IpChange ipChange = $ipChange;
        // Gives direct access to the Apm-Sec handler. Anything posted through it shares one queue
        // with postTask and the listener groups' tasks.
        return ipChange instanceof IpChange ? (Handler) ipChange.ipc$dispatch("d.()Landroid/os/Handler;", new Object[]{this}) : this.mmH;
    }

    /**
     * Returns the group holding callbacks added with main true, cast to the callbacks type at this
     * call.
     */
    @TargetApi(14)
    public Application.ActivityLifecycleCallbacks getMainActivityLifecycleCallbacks() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (Application.ActivityLifecycleCallbacks) ipChange.ipc$dispatch("e.()Landroid/app/Application$ActivityLifecycleCallbacks;", new Object[]{this}) : (Application.ActivityLifecycleCallbacks) resolve(this.mainCallbacks);
    }

    /**
     * Returns the group holding callbacks added with main false.
     */
    @TargetApi(14)
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (Application.ActivityLifecycleCallbacks) ipChange.ipc$dispatch("f.()Landroid/app/Application$ActivityLifecycleCallbacks;", new Object[]{this}) : (Application.ActivityLifecycleCallbacks) resolve(this.appCallbacks);
    }

    public IPageListener getPageListener() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (IPageListener) ipChange.ipc$dispatch("g.()Lcom/taobao/application/common/IPageListener;", new Object[]{this}) : (IPageListener) resolve(this.pageListeners);
    }

    public IAppLaunchListener getAppLaunchListener() {
        IpChange ipChange = $ipChange;
        // The result is the AppLaunchListenerGroup itself; calling onLaunchEvent(type, value) on
        // it relays the pair to each registered launch listener from the handler thread.
        return ipChange instanceof IpChange ? (IAppLaunchListener) ipChange.ipc$dispatch("h.()Lcom/taobao/application/common/IAppLaunchListener;", new Object[]{this}) : (IAppLaunchListener) resolve(this.appLaunchListeners);
    }

    public IApmEventListener getApmEventListener() {
        IpChange ipChange = $ipChange;
        // The result is the ApmEventListenerGroup itself. getApmEventListener().onEvent(3) posts
        // one task that calls onEvent(3) on every listener whose add task ran before it.
        return ipChange instanceof IpChange ? (IApmEventListener) ipChange.ipc$dispatch("i.()Lcom/taobao/application/common/IApmEventListener;", new Object[]{this}) : (IApmEventListener) resolve(this.apmEventListeners);
    }

    @NonNull
    public BlockListenerGroup getBlockListenerGroup() {
        IpChange ipChange = $ipChange;
        // Unlike the other getters, this one returns the concrete group type, so callers can use
        // BlockListenerGroup's own methods and not only a listener interface.
        return ipChange instanceof IpChange ? (BlockListenerGroup) ipChange.ipc$dispatch("j.()Lcom/taobao/application/common/impl/BlockListenerGroup;", new Object[]{this}) : (BlockListenerGroup) resolve(this.blockListeners);
    }

    // unchecked cast of a group to the listener type it also implements
    private <T> T resolve(Object group) {
        IpChange ipChange = $ipChange;
        // The cast is unchecked because of erasure, so a wrong target type shows up as
        // ClassCastException where the caller assigns the result, not here.
        return ipChange instanceof IpChange ? (T) ipChange.ipc$dispatch("a.(Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, group}) : (T) group;
    }

    public void setActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        // A plain volatile write: the last caller wins, and passing null clears the stored
        // activity.
        this.mActivity = activity;
    }

    public void postTask(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Runnable;)V", new Object[]{this, runnable});
            return;
        }
        // Handler.post returns at once. The runnable runs later on the Apm-Sec thread, after
        // everything posted before it.
        this.mmH.post(runnable);
    }
}
