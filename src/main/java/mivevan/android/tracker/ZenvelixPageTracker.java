/*
 * Bridges page lifecycle events from the navigator to the user tracker. On resume it clears the
 * exposure ignore tag on the page's tracker frame and calls trackPageEnter with the page name and
 * params. On pause it calls trackPageLeave, sets the ignore tag, then calls afterPageLeave. A page
 * is left out when its host activity's class name is in skipActivities, when it implements
 * TrackSkip and skipTrack returns true, or when its page name is empty. resumedPage lets
 * onPageDestroyed clear the page info only for the last resumed page.
 */
package mivevan.android.tracker;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import mivevan.android.page.BaseActivity;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.ZenvelixPageLifecycleCallbacks;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;

public class ZenvelixPageTracker implements ZenvelixPageLifecycleCallbacks {

    /**
     * Matched by exact class name, so subclasses of these activities are still tracked.
     */
    private static HashSet<String> skipActivities = new HashSet<String>() {{
        add("com.alipay.mobile.quinox.LauncherActivity");
        add("com.taobao.trip.splash.VideoSplashActivity");
        add("com.taobao.trip.splash.scheme.SchemeActivity");
        add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
        add("com.alibaba.tcms.service.MonitorActivity");
    }};

    private ZenvelixPage resumedPage;

    private View getTrackerFrame(Activity activity) {
        // Returns the frame only for a BaseActivity whose content root has a TrackerFrameLayout as
        // its first child. Otherwise it returns null and the exposure calls are skipped.
        if (activity != null && activity instanceof BaseActivity) {
            ViewGroup mainContent = activity.findViewById(android.R.id.content);
            if(mainContent == null) {
                return null;
            }
            if (mainContent.getChildCount() > 0) {
                View trackerFrame = mainContent.getChildAt(0);
                if (trackerFrame instanceof TrackerFrameLayout) {
                    return trackerFrame;
                }
            }
        }
        return null;
    }

    @Override
    public void onPageCreated(ZenvelixPage page) {

    }

    @Override
    public void onPageResumed(ZenvelixPage page) {
        // Recorded before any skip check, so a skipped page still counts in onPageDestroyed.
        resumedPage = page;
        Activity currentActivity = page.getHostActivity();
        // The host activity must be non-null, since it is dereferenced here.
        String className = currentActivity.getClass().getName();
        if (skipActivities.contains(className)) {
            UniApi.getLogger().d("Tracker.ZenvelixPageTracker",
                "ActivityLifecycleAgent onActivityResumed()" + currentActivity + " skip");
            return;
        }
        UniApi.getLogger().d("Tracker.ZenvelixPageTracker",
            "ActivityLifecycleAgent onActivityResumed()" + currentActivity + " begin");

        if (page instanceof TrackSkip && ((TrackSkip) page).skipTrack()) {
            UniApi.getLogger().d("Tracker.ZenvelixPageTracker", "trackPageEnter skipTrack=true");
        } else {

            View trackerFrame = getTrackerFrame(page.getHostActivity());
            if (null != trackerFrame) {
                ExposureUtils.clearIgnoreTagForExposureView(trackerFrame);
            }

            String pageName = page.getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                Bundle arguments = page.getPageParams();
                UniApi.getUserTracker().trackPageEnter(page.getHostActivity(), pageName, arguments);
            }
        }
    }

    @Override
    public void onPagePaused(ZenvelixPage page) {
        Activity currentActivity = page.getHostActivity();
        String className = currentActivity.getClass().getName();
        if (skipActivities.contains(className)) {
            UniApi.getLogger().d("Tracker.ZenvelixPageTracker",
                "ActivityLifecycleAgent onActivityPaused()" + currentActivity + "skip");
            return;
        }
        UniApi.getLogger().d("Tracker.ZenvelixPageTracker",
            "ActivityLifecycleAgent onActivityPaused()" + currentActivity + "begin");

        if (page instanceof TrackSkip && ((TrackSkip) page).skipTrack()) {
            UniApi.getLogger().d("Tracker.ZenvelixPageTracker", "trackPageLeave skipTrack=true");
        } else {
            String pageName = page.getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                // Leave is sent only for named pages, matching the enter call in onPageResumed.
                UniApi.getUserTracker().trackPageLeave(page.getHostActivity());

                View trackerFrame = getTrackerFrame(page.getHostActivity());
                if (null != trackerFrame) {
                    ExposureUtils.setIgnoreTagForExposureView(trackerFrame);
                }
            }
        }
        // Runs for TrackSkip pages and unnamed pages too, but not for skipped activities, which
        // returned above.
        UniApi.getUserTracker().afterPageLeave();
    }

    @Override
    public void onPageDestroyed(ZenvelixPage page) {
        // Example: with A resumed, destroying B in the back stack leaves A's page info alone. With
        // no page recorded, the info is cleared anyway.
        if (resumedPage != null && resumedPage != page) {
            return;
        }
        resumedPage = null;
        UniApi.getUserTracker().getTrackContext().setPageInfo(null, null);
    }
}
