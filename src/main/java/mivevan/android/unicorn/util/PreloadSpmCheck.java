package mivevan.android.unicorn.util;

import android.os.Bundle;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.urc.RequestManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;

import java.util.Map;

/**
 * Found as a PageTracker implementation through AutoService; every callback except
 * updatePageSpmCnt is a no-op.
 */
@AutoService(PageTracker.class)
public class PreloadSpmCheck implements PageTracker {
    @Override
    public Object getCurrentPageObject() {
        return null;
    }

    @Override
    public String getCurrentPageName() {
        return null;
    }

    @Override
    public void pageSkip(Object o) {

    }

    @Override
    public void trackPageEnter(Object o, String s, Bundle bundle) {

    }

    @Override
    public void trackPageLeave(Object o) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {

    }

    @Override
    public void updatePageName(Object o, String s) {

    }

    @Override
    public void updatePageSpmCnt(Object o, String s) {
        // Runs for every page's spm update, not only web pages.
        RequestManager.getInstance().checkSSR(s);
        if (o instanceof ActWebviewActivity) {
            // The cast assumes ActWebviewActivity implements TrackUrlParams; otherwise it throws
            // here.
            JsRuntime.getInstance().onPageEnter((TrackUrlParams) o);
        }
    }

    @Override
    public void updatePageProperties(Object o, Map<String, String> map) {

    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }
}
