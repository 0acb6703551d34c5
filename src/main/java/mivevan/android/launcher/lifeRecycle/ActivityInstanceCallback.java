/*
 * Singleton lifecycle listener that watches every activity in the app. It counts started
 * activities to send a foreground broadcast on the first start and a background broadcast when the
 * last one stops. It pushes and removes each created or destroyed activity on AppPageStack and
 * logs enter and exit with CodeFlowTracker. Launcher pages created on the main thread are held as
 * weak references, and once a page outside the launcher set resumes (after some non-splash page
 * has been created) they are all finished in a posted task. In debuggable builds, each resumed
 * BaseActivity's page name and spm value are passed to a page tracker loaded through reflection.
 */
package mivevan.android.launcher.lifeRecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.appcompat.CodeFlowTracker;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.page.BaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityInstanceCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Started-minus-stopped count: going from 0 to 1 sends the foreground broadcast and from 1 to
     * 0 the background one, so A start (1), B start (2), A stop (1), B stop (0) sends each
     * broadcast once.
     */
    private int startedCount = 0;
    /**
     * The three name sets are filled in the constructor and matched by exact class name, so a
     * subclass of a listed activity does not match.
     */
    private HashSet<String> splashActivityNames = new HashSet<String>();
    private HashSet<String> launcherActivityNames = new HashSet<String>();
    private HashSet<String> schemeActivityNames = new HashSet<String>();
    /**
     * Launcher pages waiting to be finished; weak references let the framework reclaim an activity
     * that is destroyed first.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>();
    /**
     * Starts false and becomes true at most once, so after that the set lookup in
     * onActivityCreated is skipped.
     */
    private boolean hasNonSplashActivity = false;
    private boolean resumedOnce = false;
    /**
     * The no-argument Handler binds to the looper of whichever thread first calls getInstance, and
     * throws if that thread has no Looper.
     */
    private Handler handler = new Handler();
    private boolean hasNonSchemeActivity = false;
    private static AtomicBoolean sCreateGuard = new AtomicBoolean(false);


    /**
     * Finishes each tracked activity that is still alive and not already finishing or destroyed,
     * then removes its entry; null entries are skipped by continue, so the final clear is what
     * drops them.
     */
    static void finishTrackedActivities(ActivityInstanceCallback activityInstanceCallback) {
        Iterator<WeakReference<Activity>> activityRefsIt = activityInstanceCallback.activityRefs.iterator();
        while (activityRefsIt.hasNext()) {
            WeakReference<Activity> activityRef = activityRefsIt.next();
            if (activityRef == null) {
                continue;
            }
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
            activityRefsIt.remove();
        }
        if (activityInstanceCallback.activityRefs.size() > 0) {
            activityInstanceCallback.activityRefs.clear();
        }
    }


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static ActivityInstanceCallback instance = new ActivityInstanceCallback();
    }

    public static ActivityInstanceCallback getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppPageStack.pushActivity(activity);
        CodeFlowTracker.getInstance().logEnter(activity);
        if (!hasNonSplashActivity) {
            String clazzName = activity.getClass().getName();
            hasNonSplashActivity = !splashActivityNames.contains(clazzName);
        }

        // 记录启动/闪屏页，待真正的页面展示后统一关闭
        boolean isMainThread =
                Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainThread) {
            // Only launcher names are tracked, and only when created on the main thread.
            if (launcherActivityNames.contains(activity.getClass().getName())) {
                WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
                activityRefs.add(activityRef);
            }
        }

        // Same one-way latch pattern as hasNonSplashActivity, using the scheme name set.
        if (!hasNonSchemeActivity) {
            String clazzName = activity.getClass().getName();
            hasNonSchemeActivity = !schemeActivityNames.contains(clazzName);
        }

        sCreateGuard.set(false);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with the push in onActivityCreated.
        AppPageStack.removeActivity(activity);
        CodeFlowTracker.getInstance().logExit(activity);
        Log.d("AppLaunched", "ActivityLifecycleAgent onActivityDestroyed() " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("AppLaunched", "ActivityLifecycleAgent onActivityPaused() " + activity);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("AppLaunched", "ActivityLifecycleAgent onActivityResumed() " + activity);
        String currentName = activity.getClass().getName();
        if (!resumedOnce) {
            if (hasNonSplashActivity) {
                resumedOnce = true;
            }
        }

        // The finish needs three things: a non-splash page has been created, launcher refs are
        // pending, and the resumed page is not itself a launcher. For example, a launcher page not
        // in the splash set is tracked, does nothing when it resumes, and is finished when the
        // next page resumes. Posting runs the finish after this callback returns.
        if (hasNonSplashActivity && activityRefs.size() > 0) {
            if (!launcherActivityNames.contains(currentName)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishTrackedActivities(ActivityInstanceCallback.this);
                    }
                });
            }
        }

        // Both page name and spm must be non-empty. Any reflection or lookup failure is printed
        // and ignored, so tracking never interrupts the resume.
        if (Utils.isDebuggable(StaticContext.getContext())) {
            activity.getWindow();
            activity.getWindow();
            try {
                String spm = "";
                String topPageName = "";
                if (activity instanceof BaseActivity) {
                    spm = ((BaseActivity) activity).getPageSpmCnt();
                    topPageName = ((BaseActivity) activity).getPageName();
                }
                if (!TextUtils.isEmpty(topPageName)) {
                    if (!TextUtils.isEmpty(spm)) {
                        Class<?> clz = Class.forName("com.zenvelix.bumblebee.track.PageTracker");
                        Object tracker = clz.newInstance();
                        Method method = clz.getMethod("updatePageInfo", String.class, String.class);
                        method.invoke(tracker, topPageName, spm);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("AppLaunched", "ActivityLifecycleAgent onActivityStarted()" + activity);

        // Checked before the increment, so only the first start out of zero broadcasts.
        if (startedCount == 0) {
            UIHelper.sendForegroundBroadcast();
        }
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("AppLaunched", "ActivityLifecycleAgent onActivityStopped() " + activity);
        // Decremented before the check, so the stop of the last visible activity reaches zero and
        // broadcasts.
        startedCount--;
        if (startedCount == 0) {
            UIHelper.sendBackgroundBroadcast();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Private so getInstance is the only way to obtain the instance. The splash and scheme sets
     * hold the same four names, and the launcher set shares one of them.
     */
    private ActivityInstanceCallback() {
        splashActivityNames.add("com.alipay.mobile.quinox.LauncherActivity");
        splashActivityNames.add("com.taobao.trip.splash.scheme.SchemeActivity");
        splashActivityNames.add("com.alibaba.tcms.service.MonitorActivity");
        splashActivityNames.add("com.taobao.trip.push.third.AgooThirdPartyPushActivity");

        launcherActivityNames.add("com.alipay.mobile.quinox.LauncherActivity");
        launcherActivityNames.add("com.taobao.trip.splash.ui.VideoSplashActivity");
        launcherActivityNames.add("com.taobao.trip.splash.ui.ImageSplashActivity");
        launcherActivityNames.add("mivevan.android.launcher.LauncherActivity");

        schemeActivityNames.add("com.alipay.mobile.quinox.LauncherActivity");
        schemeActivityNames.add("com.taobao.trip.splash.scheme.SchemeActivity");
        schemeActivityNames.add("com.alibaba.tcms.service.MonitorActivity");
        schemeActivityNames.add("com.taobao.trip.push.third.AgooThirdPartyPushActivity");

        System.currentTimeMillis();
    }
}
