/*
 * Registered as a page tracker, it remembers the SPM passed in each entered page's arguments. When
 * a page's SPM count is updated, it asks the watermark singleton to add a watermark to that
 * activity. Most tracker callbacks are empty.
 */
package mivevan.android.zenvelixWaterMark;

import android.os.Bundle;

import anet.channel.util.StringUtils;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

@AutoService({PageTracker.class})
public class WaterMarkSpmCheck implements PageTracker {

    // Holds the last SPM seen on page enter. It is kept across pages, so a page without one
    // inherits the previous value, and it stays empty until one arrives.
    private String spm = "";

    @Override
    public void setTrackContext(TrackContext context) {
    }

    @Override
    public void trackPageEnter(Object activity, String pageName, Bundle arguments) {
        if (arguments == null) {
            UniApi.getLogger().d("WaterMarkSpmCheck", "当前页面的 bundle is null");
            return;
        }
        String spm = arguments.getString("spm");
        if (spm != null) {
            this.spm = spm;
            UniApi.getLogger().d("WaterMarkSpmCheck", "当前页面的 SPM: " + spm);
        } else {
            UniApi.getLogger().d("WaterMarkSpmCheck", "未找到 spm 参数");
        }
    }

    @Override
    public void trackPageLeave(Object activity) {

    }

    @Override
    public void updatePageName(Object activity, String displayPageName) {

    }

    @Override
    public void updatePageProperties(Object activity, Map<String, String> p) {

    }

    @Override
    public void updatePageSpmCnt(Object activity, String pageSpm) {
        // A blank pageSpm falls back to the SPM stored at page enter.
        WaterMarkImpl.InstanceHolder.INSTANCE.addWaterMark(activity, StringUtils.isNotBlank(pageSpm) ? pageSpm : spm);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> p) {

    }

    @Override
    public void pageSkip(Object activity) {

    }
}
