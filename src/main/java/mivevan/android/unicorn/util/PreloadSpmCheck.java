/*
 * Registered as a PageTracker through AutoService, which writes the service-loader entry that lets
 * tracker lookup find it. Each tracking callback is a no-op except updatePageSpmCnt. That method
 * uses the page's spm value to trigger an SSR preload check and, for ActWebviewActivity pages,
 * notifies the JS runtime of page entry.
 */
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
    public void pageSkip(Object pageObject) {

    }

    @Override
    public void trackPageEnter(Object pageObject, String pageName, Bundle bundleProperties) {

    }

    @Override
    public void trackPageLeave(Object pageObject) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {

    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {

    }

    @Override
    public void updatePageSpmCnt(Object pageObject, String spmCnt) {
        // Runs on every updatePageSpmCnt call, whatever the page type; the cast below relies on
        // ActWebviewActivity being a TrackUrlParams.
        RequestManager.getInstance().checkSSR(spmCnt);
        if (pageObject instanceof ActWebviewActivity) {
            JsRuntime.getInstance().onPageEnter((TrackUrlParams) pageObject);
        }
    }

    @Override
    public void updatePageProperties(Object pageObject, Map<String, String> properties) {

    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }
}
