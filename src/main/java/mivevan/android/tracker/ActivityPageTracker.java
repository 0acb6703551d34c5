/*
 * Records page enter and leave events as activities resume and pause. A resumed activity that is
 * not on a fixed skip list and does not opt out through TrackSkip is reported with its page name
 * and intent extras, plus its SPM value when there is one; on pause a leave event is sent. The
 * exposure frame layout of a BaseActivity is untagged on resume and tagged on pause, so exposure
 * data is ignored between a page leaving and entering again.
 */
package mivevan.android.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import mivevan.android.page.BaseActivity;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;

public class ActivityPageTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityPageTracker.class.getSimpleName();

    /**
     * Compared with the exact runtime class name, so subclasses of these activities are still
     * tracked.
     */
    private static HashSet<String> skipActivityNames = new HashSet<String>() {
        {
            add("com.alipay.mobile.quinox.LauncherActivity");
            add("com.taobao.trip.splash.VideoSplashActivity");
            add("com.taobao.trip.splash.scheme.SchemeActivity");
            add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
            add("com.alibaba.tcms.service.MonitorActivity");
        }
    };

    /**
     * Activities that do not implement TrackParams yield an empty name, which makes both tracking
     * methods return early.
     */
    private String resolvePageName(Activity activity) {
        if (activity instanceof TrackParams) {
            return ((TrackParams) activity).getPageName();
        }
        return "";
    }

    private String resolvePageSpmCnt(Activity activity) {
        if (activity instanceof TrackParams) {
            return ((TrackParams) activity).getPageSpmCnt();
        }
        return "";
    }

    private void trackPageEnter(Activity activity) {
        if (activity instanceof TrackSkip && ((TrackSkip) activity).skipTrack()) {
            UniApi.getLogger().debug(TAG, "trackPageEnter skipTrack=true");
            return;
        }
        // The ignore tag is cleared before the page-name check, so activities without a page name
        // also get their exposure frame re-enabled on resume.
        View frameLayout = findTrackerFrameLayout(activity);
        if (frameLayout != null) {
            ExposureUtils.clearIgnoreTagForExposureView(frameLayout);
        }
        String pageName = resolvePageName(activity);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        // The extras Bundle is passed on as it is; for an intent without extras it is null.
        Bundle b = activity.getIntent().getExtras();
        UniApi.getUserTracker().trackPageEnter(activity, pageName, b);


        // The SPM value is applied only after trackPageEnter and only when it is non-empty.
        String pageSPM = resolvePageSpmCnt(activity);
        if (!TextUtils.isEmpty(pageSPM)) {
            UniApi.getUserTracker().updatePageSpmCnt(activity, pageSPM);
        }
    }

    private void trackPageLeave(Activity activity) {
        if (activity instanceof TrackSkip && ((TrackSkip) activity).skipTrack()) {
            UniApi.getLogger().debug(TAG, "trackPageLeave skipTrack=true");
            return;
        }
        String pageName = resolvePageName(activity);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // Unlike on enter, the frame is tagged only for activities that passed the page-name
        // check.
        UniApi.getUserTracker().trackPageLeave(activity);

        View frameLayout = findTrackerFrameLayout(activity);
        if (null != frameLayout) {
            //在下一次页面enter前屏蔽此帧exposure数据
            ExposureUtils.setIgnoreTagForExposureView(frameLayout);
        }

    }

    private View findTrackerFrameLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Only a BaseActivity whose content view has a TrackerFrameLayout as its first child
        // yields a view; every other case returns null.
        if (activity instanceof BaseActivity) {
            ViewGroup v = activity.findViewById(android.R.id.content);
            if (v == null) {
                return null;
            }
            if (v.getChildCount() > 0) {
                View frameLayout = v.getChildAt(0);
                if (frameLayout instanceof TrackerFrameLayout) {
                    return frameLayout;
                }
            }
        }
        return null;

    }


    /**
     * Only resume and pause drive tracking; this callback and the other empty ones exist to
     * satisfy the interface.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        String className = activity.getClass().getName();
        // A skipped activity gets neither an enter nor a leave event, because onActivityPaused
        // applies the same check.
        if (skipActivityNames.contains(className)) {
            UniApi.getLogger().debug(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity +
                    " skip");
            return;
        }
        UniApi.getLogger().debug(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity +
                " begin");
        trackPageEnter(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        String className = activity.getClass().getName();
        if (skipActivityNames.contains(className)) {
            UniApi.getLogger().debug(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "skip");
            return;
        }
        UniApi.getLogger().debug(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "begin");
        trackPageLeave(activity);


    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }


}
