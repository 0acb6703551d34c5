/*
 * Tracks activity lifecycle events for the whole app through one shared instance. It counts
 * started activities to broadcast foreground and background changes, waits briefly on startup
 * tasks when the first real page is created, and runs the dependency tasks matched to each created
 * activity's class name. It also closes splash and guide screens once a later non-guide page
 * resumes. onActivityCreated feeds initOnFirstPage, checkMainPage and initDependencies. Guide
 * activities created on the main thread are queued as weak references and finished by a flush that
 * onActivityResumed posts. Each method runs its own body only while the static $ipChange hook is
 * unset; otherwise it passes the call and its arguments to ipc$dispatch.
 */
package com.taobao.trip.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.taskmanager.ChainTask;
import com.zenvelix.android.taskmanager.TaskGroup;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.TripApplication;
import com.taobao.trip.common.api.CodeFlowTracker;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.launcher.tasks.InitWorkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The fields are plain state without locks. Android delivers these lifecycle callbacks on the main
 * thread.
 */
public class ActivityInstanceCallback implements Application.ActivityLifecycleCallbacks {

    public static transient volatile IpChange $ipChange;
    /**
     * Updated with the class name of each resumed activity.
     */
    private String currentActivityName;
    /**
     * Ensures the delayed home task fetch is posted at most once for this instance.
     */
    private boolean delayedInitScheduled;
    /**
     * Counts activities between onStart and onStop, so 0 means the app is in the background. Going
     * from 0 to 1 broadcasts foreground and going from 1 to 0 broadcasts background.
     */
    private int startedCount = 0;
    /**
     * Entry and routing screens that do not count as the first page, so the startup wait happens
     * on the first real page instead.
     */
    private HashSet<String> firstPageIgnoredActivities = new HashSet<>();
    /**
     * Splash and guide screens that are queued on creation and finished once a non-guide page
     * resumes.
     */
    private HashSet<String> guideActivities = new HashSet<>();
    private HashSet<String> mainPageIgnoredActivities = new HashSet<>();
    /**
     * Holds activities weakly, so a queued guide that is already gone can still be collected.
     */
    private ArrayList<WeakReference<Activity>> pendingFinishActivities = new ArrayList<>();
    private boolean firstPageLaunched = false;
    /**
     * Bound to the looper of the thread that first builds the singleton. scheduleFinishPending
     * posts the flush here.
     */
    private Handler mainHandler = new Handler();
    private boolean mainPageShown = false;
    /**
     * Wall-clock time at construction; the first-page log subtracts it to report the launch time.
     */
    private final long startTime;

    static {
        ReportUtil.a(1270397281);
        ReportUtil.a(-1894394539);
    }

    /**
     * Static entry that the posted runnable uses to reach the private flush.
     */
    public static void flushPendingActivities(ActivityInstanceCallback activityCallback) {
        activityCallback.finishPendingActivities();
    }

    /**
     * Private, so the only instance is the one SingletonHolder builds.
     */
    private ActivityInstanceCallback() {
        this.firstPageIgnoredActivities.add("com.alipay.mobile.quinox.LauncherActivity");
        this.firstPageIgnoredActivities.add("com.taobao.trip.splash.scheme.SchemeActivity");
        this.firstPageIgnoredActivities.add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
        this.firstPageIgnoredActivities.add("com.alibaba.tcms.service.MonitorActivity");
        this.guideActivities.add("com.alipay.mobile.quinox.LauncherActivity");
        this.guideActivities.add("com.taobao.trip.guide.GuideActivity");
        this.guideActivities.add("com.taobao.trip.guide.VideoGuideActivity");
        this.guideActivities.add("com.taobao.trip.splashbiz.VideoSplashActivity");
        this.guideActivities.add("com.taobao.trip.splashbiz.ImageSplashActivity");
        this.mainPageIgnoredActivities.add("com.alipay.mobile.quinox.LauncherActivity");
        this.mainPageIgnoredActivities.add("com.taobao.trip.splash.scheme.SchemeActivity");
        this.mainPageIgnoredActivities.add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
        this.mainPageIgnoredActivities.add("com.alibaba.tcms.service.MonitorActivity");
        this.startTime = System.currentTimeMillis();
    }

    public static ActivityInstanceCallback getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return SingletonHolder.getInstance();
        }
        return (ActivityInstanceCallback) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/launcher/ActivityInstanceCallback;", new Object[0]);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // initOnFirstPage runs before initDependencies. On the first real page, the matched
            // dependency tasks therefore start only after the startup wait of up to 3 seconds.
            CodeFlowTracker.getInstance().in(activity);
            initOnFirstPage(activity);
            checkMainPage(activity);
            ShareTrackUtil.trackShareSource(activity);
            initDependencies(activity.getClass().getName());
            return;
        }
        ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
    }

    private void initOnFirstPage(Activity activity) {
        TaskGroup taskGroup;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Only the first created activity outside the ignore set triggers this. Ignored entry
            // screens leave the flag unset, so the next activity is checked instead.
            if (!this.firstPageLaunched) {
                String name = activity.getClass().getName();
                if (!this.firstPageIgnoredActivities.contains(name)) {
                    this.firstPageLaunched = true;
                    Log.d("InitLogger", "\u9996\u9875\u542f\u52a8\u65f6\u95f4\uff1a" + (System.currentTimeMillis() - this.startTime));
                    // Prefers the application's continuation group and falls back to the manager's
                    // main task group when that is null.
                    TaskGroup mainTaskContinuation = TripApplication.getInstance().getMainTaskContinuation();
                    if (mainTaskContinuation == null) {
                        taskGroup = InitWorkManager.getInstance().getMainTaskGroup();
                    } else {
                        taskGroup = mainTaskContinuation;
                    }
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    // The end task counts the latch down when the group reaches it, which lets the
                    // wait below return early.
                    taskGroup.enqueueWithEnd(new ChainTask() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public Bundle doWork(Map<String, Bundle> map) {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                Log.d("AppLaunched", "initflow_main_application \u521d\u59cb\u5316\u6b63\u5e38\uff01");
                                countDownLatch.countDown();
                                return null;
                            }
                            return (Bundle) ipChange.ipc$dispatch("doWork.(Ljava/util/Map;)Landroid/os/Bundle;", new Object[]{this, map});
                        }
                    });
                    try {
                        // Blocks the calling thread for at most 3 seconds. If the group ends after
                        // 1.2 s the wait ends then; on a timeout, creation continues anyway.
                        if (countDownLatch.getCount() > 0) {
                            countDownLatch.await(3, TimeUnit.SECONDS);
                        }
                    } catch (Exception e) {
                        Log.e("AppLaunched", e.getMessage(), e);
                    }
                }
            }
            // Runs for every created activity, not only the first page, so each guide screen gets
            // queued.
            trackDeferredActivity(activity);
            return;
        }
        ipChange.ipc$dispatch("b.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    private void initDependencies(String activityName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            InitWorkManager manager = InitWorkManager.getInstance();
            JSONArray bizDeps = manager.getBizDeps();
            // Rules are tried in order and only the first whose pattern matches the class name is
            // applied. A null list, null deps or no match does nothing.
            for (int i = 0; bizDeps != null && i < bizDeps.size(); i++) {
                JSONObject bizDep = bizDeps.getJSONObject(i);
                if (Utils.patternCheck(activityName, bizDep.getString("rule"))) {
                    JSONArray deps = bizDep.getJSONArray("deps");
                    for (int j = 0; deps != null && j < deps.size(); j++) {
                        String taskName = deps.getString(j);
                        // Tasks already completed are skipped; each remaining one is started
                        // together with its dependencies.
                        if (!manager.isCompleted(taskName)) {
                            manager.runTaskWithDeps(taskName);
                        }
                    }
                    return;
                }
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, activityName});
    }

    private void checkMainPage(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Set to true for the first created activity outside the ignore set, and never reset.
            if (!this.mainPageShown) {
                String name = activity.getClass().getName();
                if (!this.mainPageIgnoredActivities.contains(name)) {
                    this.mainPageShown = true;
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("c.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    public boolean isMainPageShown() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.mainPageShown;
        }
        return ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Log.d("AppLaunched", "ActivityLifecycleAgent onActivityStarted()" + activity);
            // Only the first start after the count was 0 broadcasts: 0→1 notifies foreground, 1→2
            // does not.
            if (this.startedCount == 0) {
                notifyForeground(activity);
            }
            this.startedCount++;
            return;
        }
        ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    private void notifyForeground(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            UIHelper.broadcastForeground();
        } else {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }

    public void trackDeferredActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Only main-thread calls add entries, so the list is touched from one thread. Null
            // activities and non-guide classes are ignored.
            if (isMainThread() && activity != null && this.guideActivities.contains(activity.getClass().getName())) {
                this.pendingFinishActivities.add(new WeakReference<>(activity));
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    private boolean isMainThread() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return Thread.currentThread() == Looper.getMainLooper().getThread();
        }
        return ((Boolean) ipChange.ipc$dispatch("d.()Z", new Object[]{this})).booleanValue();
    }

    private void finishPendingActivities() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e.()V", new Object[]{this});
        } else {
            // Each entry is removed. Live activities are finished first, and entries whose
            // activity was already collected are just dropped.
            Iterator<WeakReference<Activity>> it = this.pendingFinishActivities.iterator();
            while (it.hasNext()) {
                WeakReference<Activity> next = it.next();
                if (next != null) {
                    Activity activity = next.get();
                    if (activity != null) {
                        finishActivity(activity);
                    }
                    it.remove();
                }
            }
            if (this.pendingFinishActivities.size() > 0) {
                this.pendingFinishActivities.clear();
            }
        }
    }

    private void scheduleFinishPending(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A resuming guide screen does not trigger the flush, so guides stay while the user is
            // still on them. Posting runs the flush after the current callback returns.
            if (!this.guideActivities.contains(activity.getClass().getName())) {
                this.mainHandler.post(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            ActivityInstanceCallback.flushPendingActivities(ActivityInstanceCallback.this);
                        } else {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        }
                    }
                });
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("d.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    private void finishActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Skips activities that are already finishing. On API 17 and later, where isDestroyed
            // exists, destroyed ones are skipped as well.
            if (!activity.isFinishing()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    activity.finish();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        } else {
            ipChange.ipc$dispatch("e.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.currentActivityName = activity.getClass().getName();
            // Once per instance, and only after the first real page has launched, the home task
            // group is requested one second later on the main looper.
            if (!this.delayedInitScheduled && this.firstPageLaunched) {
                this.delayedInitScheduled = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            InitWorkManager.getInstance().getHomeTaskGroup();
                        } else {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        }
                    }
                }, 1000);
            }
            // With guides queued and the first page launched, resuming a non-guide activity closes
            // them.
            if (this.firstPageLaunched && this.pendingFinishActivities.size() > 0) {
                scheduleFinishPending(activity);
            }
            // Everything below runs only in debuggable builds.
            if (Utils.isDebugable(StaticContext.context())) {
                final Window window = activity.getWindow();
                new Handler().postDelayed(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            // Looked up by name through reflection; if the class or method is
                            // absent, the exception is caught and nothing else happens.
                            Class<?> cls = Class.forName("com.zenvelix.databeer.tracker.SpmClickTracker");
                            Object newInstance = cls.newInstance();
                            cls.getMethod("handleHookViewClickListeners", View.class, Integer.TYPE).invoke(newInstance, window.getDecorView(), 0);
                        } catch (Exception e) {
                            ThrowableExtension.a(e);
                        }
                    }
                }, 2000);
                activity.getWindow();
                new Handler().postDelayed(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        // This delayed runnable only does something when the hook is set.
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        }
                    }
                }, 5000);
                try {
                    String pageName = "";
                    String spmCnt = "";
                    if (activity instanceof TripBaseActivity) {
                        // Any exception while reading the page name or spm values is absorbed by
                        // the catch below.
                        TripBaseFragment activeFragment = ((TripBaseActivity) activity).getActiveFragment();
                        spmCnt = activeFragment.getSpmCnt();
                        pageName = activeFragment.getFusionPageName();
                    } else if (activity instanceof BaseActivity) {
                        spmCnt = ((BaseActivity) activity).getPageSpmCnt();
                        pageName = ((BaseActivity) activity).getPageName();
                    }
                    if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmCnt)) {
                    }
                } catch (Exception e) {
                    ThrowableExtension.a(e);
                }
            }
        } else {
            ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Log.d("AppLaunched", "ActivityLifecycleAgent onActivityStopped() " + activity);
            // Mirrors onActivityStarted: reaching 0 broadcasts that the app went to the
            // background.
            this.startedCount--;
            if (this.startedCount == 0) {
                notifyBackground(activity);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    public boolean isInForeground() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // True while at least one activity is between onStart and onStop.
            return this.startedCount > 0;
        }
        return ((Boolean) ipChange.ipc$dispatch("c.()Z", new Object[]{this})).booleanValue();
    }

    private void notifyBackground(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            UIHelper.broadcastBackground();
        } else {
            ipChange.ipc$dispatch("b.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivitySaveInstanceState.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Balances the in() call made in onActivityCreated.
            CodeFlowTracker.getInstance().out(activity);
            Log.d("AppLaunched", "ActivityLifecycleAgent onActivityDestroyed() " + activity);
            return;
        }
        ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    /**
     * The instance is built when this holder class is first initialized, which the JVM does only
     * once, so at most one instance exists.
     */
    public static class SingletonHolder {
        public static transient volatile IpChange $ipChange;
        private static ActivityInstanceCallback instance;

        static {
            ReportUtil.a(-200753052);
            instance = new ActivityInstanceCallback();
        }

        public static ActivityInstanceCallback getInstance() {
            return instance;
        }
    }
}
