/*
 * Application-wide activity lifecycle callbacks that forward every event to PIPageEventHandler and
 * drive page tracking, the feedback entry and the floating layer on resume and pause. Activities
 * on a fixed skip list, matched by full class name, bypass only the pause and resume work. On
 * create and destroy in debuggable builds, the current running page stack is logged about 100 ms
 * later, with each page's URL stripped of its query. On resume, the logger's biz code is taken
 * from the activity's package name.
 */
package com.taobao.trip.common.app.agent;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.trip.common.app.floating.DrawerLayerDisplay;
import com.taobao.trip.common.app.floating.FeedBackDisplay;
import com.taobao.trip.common.app.floating.FloatingLayerDisplay;
import com.taobao.trip.common.app.interact.PIPageEventHandler;
import com.taobao.trip.common.app.track.ActivityPageTracker;
import com.taobao.trip.common.app.track.PageTracker;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;
import java.util.List;

class ActivityLifecycleAgentImpl implements Application.ActivityLifecycleCallbacks {


    private PageTracker pageTracker;
    private FloatingLayerDisplay floatingLayerDisplay;

    /**
     * Holds full class names. They are compared with getClass().getName(), so a subclass of a
     * listed activity is not skipped.
     */
    private static HashSet<String> skipActivities;
    /**
     * Bound to the main looper, so the delayed stack dumps run on the UI thread whatever thread
     * registered the callbacks.
     */
    private static Handler mainHandler;

    static {
        skipActivities = new HashSet<String>();
        skipActivities.add("com.alipay.mobile.quinox.LauncherActivity");
        skipActivities.add("com.taobao.trip.splash.VideoSplashActivity");
        skipActivities.add("com.taobao.trip.splash.scheme.SchemeActivity");
        skipActivities.add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
        skipActivities.add("com.alibaba.tcms.service.MonitorActivity");
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public ActivityLifecycleAgentImpl() {
        pageTracker = new ActivityPageTracker();
        floatingLayerDisplay = new DrawerLayerDisplay();
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent create instance.");
    }

    /**
     * Returns a new instance on every call, each with its own tracker and floating-layer display,
     * rather than a shared one.
     */
    public static ActivityLifecycleAgentImpl get() {
        return new ActivityLifecycleAgentImpl();
    }

    /**
     * The stack is read after a 100 ms delay, so the dump can include the page that was just
     * created.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        UniApi.getLogger().w("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityCreated()" + activity);
        PIPageEventHandler.getInstance().onActivityCreated(activity, bundle);
        if (EnvironUtils.isDebuggable()) {
            // For each page, the URL comes from the first source that applies: mivevan
            // TrackUrlParams.getPageUrl, then the app's own TrackUrlParams.getCurrentUrl, then the
            // intent's data string. A page with none of these is logged by its toString only.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder("--------------------------------\n");
                    List<Activity> activityList = RunningPageStack.getActivityStack();
                    for (Activity tempActivity : activityList) {
                        sb.append(tempActivity.toString()).append(" ### ");
                        if (tempActivity instanceof TrackUrlParams) {
                            TrackUrlParams trackUrlParams = (TrackUrlParams) tempActivity;
                            String url = trackUrlParams.getPageUrl();
                            try {
                                Uri uri = Uri.parse(url);
                                Uri.Builder builder = uri.buildUpon().clearQuery();
                                if ("page".equals(uri.getScheme())) {
                                    builder.scheme("zenvelix");
                                }
                                url = builder.toString();
                            } catch (Exception e) {
                            }
                            sb.append(url);
                        } else if (tempActivity instanceof com.taobao.trip.common.app.track.TrackUrlParams) {
                            com.taobao.trip.common.app.track.TrackUrlParams trackUrlParams = (com.taobao.trip.common.app.track.TrackUrlParams) tempActivity;
                            String url = trackUrlParams.getCurrentUrl();
                            try {
                                Uri uri = Uri.parse(url);
                                Uri.Builder builder = uri.buildUpon().clearQuery();
                                if ("page".equals(uri.getScheme())) {
                                    builder.scheme("zenvelix");
                                }
                                url = builder.toString();
                            } catch (Exception e) {
                            }
                            sb.append(url);
                        } else if (tempActivity.getIntent() != null && tempActivity.getIntent().getData() != null) {
                            String url = tempActivity.getIntent().getDataString();
                            try {
                                Uri uri = Uri.parse(url);
                                Uri.Builder builder = uri.buildUpon().clearQuery();
                                if ("page".equals(uri.getScheme())) {
                                    builder.scheme("zenvelix");
                                }
                                url = builder.toString();
                            } catch (Exception e) {
                            }
                            sb.append(url);
                        }
                        sb.append("\n");
                    }
                    sb.append("--------------------------------\n");
                    UniApi.getLogger().d("RunningPageStack", sb.toString());
                }
            }, 100);
        }
    }

    /**
     * Repeats the create-time dump after a destroy, giving the remaining stack once the destroyed
     * page has had 100 ms to leave it.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        UniApi.getLogger().w("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityDestroyed()" + activity);
        PIPageEventHandler.getInstance().onActivityDestroyed(activity);
        if (EnvironUtils.isDebuggable()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder("--------------------------------\n");
                    List<Activity> activityList = RunningPageStack.getActivityStack();
                    for (Activity tempActivity : activityList) {
                        sb.append(tempActivity.toString()).append(" ### ");
                        // Uses the same URL sources and priority as the create-time dump, with the
                        // query cleared and a "page" scheme replaced.
                        if (tempActivity instanceof TrackUrlParams) {
                            TrackUrlParams trackUrlParams = (TrackUrlParams) tempActivity;
                            String url = trackUrlParams.getPageUrl();
                            try {
                                Uri uri = Uri.parse(url);
                                Uri.Builder builder = uri.buildUpon().clearQuery();
                                if ("page".equals(uri.getScheme())) {
                                    builder.scheme("zenvelix");
                                }
                                url = builder.toString();
                            } catch (Exception e) {
                            }
                            sb.append(url);
                        } else if (tempActivity instanceof com.taobao.trip.common.app.track.TrackUrlParams) {
                            com.taobao.trip.common.app.track.TrackUrlParams trackUrlParams = (com.taobao.trip.common.app.track.TrackUrlParams) tempActivity;
                            String url = trackUrlParams.getCurrentUrl();
                            try {
                                Uri uri = Uri.parse(url);
                                Uri.Builder builder = uri.buildUpon().clearQuery();
                                if ("page".equals(uri.getScheme())) {
                                    builder.scheme("zenvelix");
                                }
                                url = builder.toString();
                            } catch (Exception e) {
                            }
                            sb.append(url);
                        } else if (tempActivity.getIntent() != null && tempActivity.getIntent().getData() != null) {
                            // This branch is reached only when the intent and its data are
                            // non-null, so getDataString has a URI to return.
                            String url = tempActivity.getIntent().getDataString();
                            try {
                                Uri uri = Uri.parse(url);
                                Uri.Builder builder = uri.buildUpon().clearQuery();
                                if ("page".equals(uri.getScheme())) {
                                    builder.scheme("zenvelix");
                                }
                                url = builder.toString();
                            } catch (Exception e) {
                            }
                            sb.append(url);
                        }
                        sb.append("\n");
                    }
                    sb.append("--------------------------------\n");
                    UniApi.getLogger().d("RunningPageStack", sb.toString());
                }
            }, 100);
        }
    }

    /**
     * Skipped activities return before any tracking, and before PIPageEventHandler is notified of
     * the pause.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        String className = activity.getClass().getName();
        if (skipActivities.contains(className)) {
            UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityPaused()" + activity + "skip");
            return;
        }
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityPaused()" + activity + "begin");
        // Leave tracking and feedback and floating-layer removal run before PIPageEventHandler
        // sees the pause, mirroring the resume order.
        pageTracker.trackPageLeave(activity);
        FeedBackDisplay.removeFeedback();
        floatingLayerDisplay.remove(activity, className);
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityPaused()" + activity + "end");
        PIPageEventHandler.getInstance().onActivityPaused(activity);
    }

    /**
     * Skipped activities get no page-enter tracking, feedback entry, floating layer, biz-code
     * update or PIPageEventHandler resume event.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        String className = activity.getClass().getName();
        if (skipActivities.contains(className)) {
            UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityResumed()" + activity + " skip");
            return;
        }
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityResumed()" + activity + " begin");
        pageTracker.trackPageEnter(activity);
        FeedBackDisplay.showFeedback(activity);
        floatingLayerDisplay.display(activity, className);
        // The biz code is the fourth dot-separated package segment. For
        // "com.taobao.trip.flight.ui", the split gives five items and "flight" is set. Packages
        // with three or fewer segments leave the previous biz code in place.
        Package packageInfo = activity.getClass().getPackage();
        String packageName = packageInfo.getName();
        if (!TextUtils.isEmpty(packageName)) {
            String[] pathItems = packageName.split("\\.");
            if (pathItems.length > 3) {
                String bizCode = pathItems[3];
                UniApi.getLogger().setBizCode(bizCode);
            }
        }
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityResumed()" + activity + " end");
        PIPageEventHandler.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivitySaveInstanceState()" + activity);
        PIPageEventHandler.getInstance().onActivitySaveInstanceState(activity, bundle);
    }

    /**
     * Start and stop events are forwarded only, with no skip-list check and no logging.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        PIPageEventHandler.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PIPageEventHandler.getInstance().onActivityStopped(activity);
    }
}
