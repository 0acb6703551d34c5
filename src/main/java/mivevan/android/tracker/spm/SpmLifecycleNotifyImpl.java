/*
 * Implements PageTracker so that a page's updated SPM value reaches the user-scenes manager and
 * every listener registered in SpmLifecycleManager. The source is first resolved to its host
 * Activity, and the page URL and page sign are read from the Activity's intent or the page's
 * params. Listeners are called on the main thread, directly when already there and otherwise
 * through a runnable posted to a main-looper Handler. Only updatePageSpmCnt has a body; the other
 * PageTracker callbacks do nothing here.
 */
package mivevan.android.tracker.spm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.auto.service.AutoService;

import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.ZenvelixPageGroup;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.userscenes.TripUserScenesManager;

import java.util.Map;
import java.util.Stack;

@AutoService(PageTracker.class)
public class SpmLifecycleNotifyImpl implements PageTracker {

    @Override
    public void updatePageSpmCnt(final Object source,final String pageSpmCnt) {
        Activity activity = null;
        // For a page group the top of its page stack is the current page; an empty stack leaves
        // activity null, which skips the user-scenes update.
        if (source instanceof ZenvelixPageGroup) {
            final Stack<ZenvelixPage> stack = ((ZenvelixPageGroup)source).getPageStack();
            if (!stack.isEmpty()) {
                activity = stack.peek().getHostActivity();
            }
        } else if (source instanceof ZenvelixPage) {
            activity = ((ZenvelixPage)source).getHostActivity();
        } else if (source instanceof Activity) {
            activity = (Activity)source;
        }
        if (activity != null) {
            String url = null;
            String footId = null;
            // A source that is neither an Activity nor a ZenvelixPage passes null url and footId.
            if (source instanceof Activity) {
                Intent intent = activity.getIntent();
                url = intent.getDataString();
                footId = intent.getStringExtra("_fli_page_sign");
            } else if (source instanceof ZenvelixPage) {
                ZenvelixPage page = (ZenvelixPage)source;
                url = page.getPageParams().getString("url");
                footId = page.getPageParams().getString("_fli_page_sign");
            }
            TripUserScenesManager.getInstance().triggerPageSpmSet(url, footId, source.hashCode(), pageSpmCnt);
        }

        //更新spmcnt
        final SpmLifecycleManager manager = SpmLifecycleManager.getInstance();
        // Listeners are notified even when no activity was found, and then receive null alongside
        // the SPM value.
        final Activity finalActivity = activity;
        Runnable toRun = new Runnable() {
            @Override
            public void run() {
                for (SpmLifecycleManager.SpmUpdateListener listener : manager.listeners) {
                    if (listener != null) {
                        listener.onSpmUpdate(finalActivity, pageSpmCnt);
                    }
                }
            }
        };
        // On the UI thread the listeners run synchronously; from another thread the loop is posted
        // and runs later, seeing the listener list as it is at that time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            toRun.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toRun);
        }
    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }

    @Override
    public void trackPageEnter(Object source, String pageSpmA, Bundle bundle) {

    }

    @Override
    public void trackPageLeave(Object source) {

    }

    @Override
    public void pageSkip(Object source) {

    }

    @Override
    public void updatePageName(Object source, String pageName) {

    }

    @Override
    public void updatePageProperties(Object source, Map<String, String> properties) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {

    }

}
