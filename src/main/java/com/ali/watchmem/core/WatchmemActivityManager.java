/*
 * Tracks live activities and turns low-memory signals into actions on them. Registration, removal
 * and both low-memory callbacks are posted to the Global handler, so list changes and
 * notifications run in posting order on that handler. Each callback first notifies every tracked
 * activity that implements the matching listener. dispatchLevel then broadcasts HIGH, DANGEROUS
 * and CRITICAL through LowMemorySender, and on CRITICAL it posts a main-thread task that lets the
 * fetcher choose one activity to finish. Every method first checks the static $ipChange hook; when
 * the hook is set, the method forwards its arguments there and returns.
 */
package com.ali.watchmem.core;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Handler;
import android.os.Looper;

import com.ali.watchmem.core.lowmem.IWatchmemActivityWrapperFetcher;
import com.ali.watchmem.data.WatchmemActivityWrapper;
import com.ali.watchmem.global.Global;
import com.ali.watchmem.logger.WatchmemLogger;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @title: WatchmemActivityManager
 * @description:
 * Activity Manager.
 * Manage all Activity，Activity Callback，Handler the callback
 *
 *  1. WatchmemLevel dispatch
 *  2. Receive callback and inform the activity by the scenario.
 *  3. Activity Manager
 *  4. Choose Activity
 */

public class WatchmemActivityManager implements IJavaLowMemoryListener, INativeLowMemoryListener, IWatchmemActivityManager{
    /**
     * ipChange
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Set lazily inside the main-thread finish task: the first run installs
     * DefaultWatchmemActivityWrapperFetcher if nothing is set yet.
     */
    private IWatchmemActivityWrapperFetcher wrapperFetcher;

    /**
     * When non-null, the finish task builds a text listing of the finished activity, the signal
     * source and every tracked activity.
     */
    private ForceFinishActivityCallback forceFinishCallback;
    public interface ForceFinishActivityCallback {

    }
    /**
     * Keeps wrappers in registration order. synchronizedList makes each single call atomic, but
     * iterating needs the list's own lock, which is why the finish task copies the list under
     * synchronized(activityWrappers).
     */
    private final List<WatchmemActivityWrapper> activityWrappers = Collections.synchronizedList(new LinkedList<WatchmemActivityWrapper>());

    static {
        // Makes four ReportUtil.a calls with fixed numbers when the class loads.
        ReportUtil.a(777801618);
        ReportUtil.a(-313441009);
        ReportUtil.a(1134429604);
        ReportUtil.a(1582396725);
    }

    public static WatchmemActivityManager getInstance() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (WatchmemActivityManager) change.ipc$dispatch("a.()Lcom/ali/watchmem/core/WatchmemActivityManager;",
                    new Object[0]);
        }
        // The JVM initializes Holder once, on its first access here, so the single instance is
        // created lazily without explicit locking.
        return WatchmemActivityManager.Holder.INSTANCE;
    }

    private WatchmemActivityManager() {
    }

    @Override
    public void onNativeLowMemory(final WatchmemLevel level) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.(Lcom/ali/watchmem/core/WatchmemLevel;)V", new Object[]{this, level});
            return;
        }
        // Posting keeps this task in order with register and unregister tasks, so the level
        // reaches the activities tracked when the task runs, not when the signal arrived.
        Global.getInstance().getHandler().post(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // Activities are notified before dispatchLevel, so their own handlers run before
                // the broadcast and any forced finish.
                for (WatchmemActivityWrapper activityWrapper : activityWrappers) {
                    Activity activity = activityWrapper.getActivity();
                    if (activity instanceof INativeLowMemoryListener) {
                        ((INativeLowMemoryListener) activity).onNativeLowMemory(level);
                    }
                }
                // "native" makes LowMemorySender send the native action before the general one.
                dispatchLevel(level, "native");
            }
        });
    }

    @Override
    public void onJavaLowMemory(final WatchmemLevel level) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/ali/watchmem/core/WatchmemLevel;)V", new Object[]{this, level});
            return;
        }
        // Runs on the Global handler in the same order as list changes, as in onNativeLowMemory.
        Global.getInstance().getHandler().post(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                for (WatchmemActivityWrapper activityWrapper : activityWrappers) {
                    Activity activity = activityWrapper.getActivity();
                    if (activity instanceof IJavaLowMemoryListener) {
                        ((IJavaLowMemoryListener) activity).onJavaLowMemory(level);
                    }
                }
                // "java" makes LowMemorySender send the Java action before the general one.
                dispatchLevel(level, "java");
            }
        });
    }

    /**
     * Add Activity
     */
    public void registerActivity(final Activity activity) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        // Activities whose parent is a TabActivity are never added, so they receive no callbacks
        // and can never be chosen for finishing.
        if (activity.getParent() instanceof TabActivity) {
            return;
        }
        Global.getInstance().getHandler().post(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                WatchmemActivityWrapper activityWrapper = new WatchmemActivityWrapper(activity);
                // There is no duplicate check, so registering the same activity twice adds two
                // wrappers, and one unregisterActivity call removes only one of them.
                activityWrappers.add(activityWrapper);
                WatchmemLogger.info("WatchmemActivityManager", "add size:" + activityWrappers.size());
            }
        });
    }

    /**
     * Remove Activity
     */
    public void unregisterActivity(final Activity activity) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        Global.getInstance().getHandler().post(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // Matches by identity on the wrapped activity and removes only the first match; an
                // activity that was never registered leaves the list unchanged, and the size is
                // still logged.
                WatchmemActivityWrapper acWrapper = null;
                for (WatchmemActivityWrapper item : activityWrappers) {
                    if (item.getActivity() == activity) {
                        acWrapper = item;
                        break;
                    }
                }
                if (acWrapper != null) {
                    activityWrappers.remove(acWrapper);
                }
                WatchmemLogger.info("WatchmemActivityManager", "remove size:" + activityWrappers.size());
            }
        });
    }

    //Based on level, dispatch to the activity
    private void dispatchLevel(WatchmemLevel level, String from) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/ali/watchmem/core/WatchmemLevel;Ljava/lang/String;)V",
                    new Object[]{this, level, from});
            return;
        }
        // Any other level causes no broadcast and no finish, only the per-activity callbacks
        // already made.
        if (level == WatchmemLevel.HIGH || level == WatchmemLevel.DANGEROUS || level == WatchmemLevel.CRITICAL) {
            //Notify low memory by local broadcast
            LowMemorySender.send(from, level);
        }
        // CRITICAL passes both checks, so it broadcasts first and then schedules the finish.
        if (level == WatchmemLevel.CRITICAL) {
            //Close the activity chosen by the fetcher
            forceFinishTopActivity(from);
        }
    }

    private void forceFinishTopActivity(final String from) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, from});
            return;
        }
        // The finish runs later, as a separate task on the main looper, so registrations or
        // removals posted in the meantime may already be reflected in the list it copies.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // wrapperFetcher is written only in this main-thread task, so the default is
                // created at most once.
                if (wrapperFetcher == null) {
                    wrapperFetcher = new DefaultWatchmemActivityWrapperFetcher();
                }
                final List<WatchmemActivityWrapper> snapshot;
                // The copy gives the fetcher and the report loop a stable list even while the
                // Global handler adds or removes entries.
                synchronized (activityWrappers) {
                    snapshot = new ArrayList<WatchmemActivityWrapper>(activityWrappers);
                }
                // With the default fetcher, [A,B] finishes A and [A,B,C] finishes B; fewer than
                // two entries gives null, so nothing is finished or logged.
                WatchmemActivityWrapper activityWrapper = wrapperFetcher.fetchActivityWrapper(snapshot);
                if (activityWrapper != null) {
                    Activity activity = activityWrapper.getActivity();
                    // Skips finish() for an activity that is already finishing, so a repeated
                    // CRITICAL signal does not finish it twice; it is still logged below.
                    if (!activity.isFinishing()) {
                        activity.finish();
                        if (forceFinishCallback != null) {
                            // The text is the finished activity with the source appended directly
                            // after it, then a newline, then each tracked activity on its own
                            // line, e.g. "Anative\n\nA\nB".
                            StringBuilder stringBuilder = new StringBuilder(activity.toString());
                            stringBuilder.append(from);
                            stringBuilder.append("\n");

                            // Null wrappers and wrappers whose activity is null are left out of
                            // the listing.
                            for (WatchmemActivityWrapper wrapper : snapshot) {
                                if (wrapper != null) {
                                    Activity wrapperActivity = wrapper.getActivity();
                                    if (wrapperActivity != null) {
                                        stringBuilder.append("\n");
                                        stringBuilder.append(wrapperActivity.toString());
                                    }
                                }
                            }
                            // the report is built but not handed to the callback
                            stringBuilder.toString();
                        }
                    }
                    // Logged for every chosen activity, whether or not it was already finishing.
                    WatchmemLogger.error("WatchmemActivityManager", activity.toString());
                }
            }
        });
    }

    /**
     * Holds the single instance; its static initializer also makes one ReportUtil.a call.
     */
    public static class Holder {
        /**
         * ipChange
         */
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-554404066);
        }

        public static final WatchmemActivityManager INSTANCE = new WatchmemActivityManager();

        private Holder() {
        }
    }
}
