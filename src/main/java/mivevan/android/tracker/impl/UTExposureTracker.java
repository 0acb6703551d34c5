/*
 * Reports exposure to the UT analytics SDK in two ways. The event-style methods build an original
 * custom hit and send it at once, while the View-based method attaches an exposure tag to the view
 * so the SDK reports it later. The View path assembles parameters from the spm, the caller args,
 * the expanded trackInfo and the page bundle in the track context, which supplies referrer and fpt
 * values, so setTrackContext must run before it. refreshExposureData asks the SDK to re-read the
 * tagged exposure data.
 */
package mivevan.android.tracker.impl;

import android.text.TextUtils;
import android.view.View;

import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.HashMap;
import java.util.Map;

@AutoService(ExposureTracker.class)
public class UTExposureTracker implements ExposureTracker {

    /**
     * Resolved through GetIt when the instance is created; it is used only to report send
     * failures.
     */
    private Logger logger = GetIt.get(Logger.class);
    private TrackContext trackContext;

    @Override
    public void setTrackContext(TrackContext mTrackContext) {
        this.trackContext = mTrackContext;
    }

    @Override
    public void trackExposureEvent(String spmB, String spmCD, Map<String, String> args) {
        // Any failure while building or sending is caught and logged, so the caller never sees an
        // exception; the event is then lost.
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(spmB,
                    2201,
                    spmCD, null, null,
                    TrackConvertUtils.encodeMapOptional(false, args));
            // 发送
            Map<String, String> event = builder.build();
            UTAnalytics.getInstance().getDefaultTracker().send(event);

        } catch (Throwable e) {
            // 避免app crash
            logger.e("Tracker.UTExposureTracker", e.toString());
        }
    }

    @Override
    public void trackExposure(String spm, String pageName, String controlName, Map<String, String> args) {
        try {
            // Built the same way as trackExposureEvent, with controlName in the spmCD slot; spm does
            // not go into the event.
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName,
                    2201,
                    controlName, null, null,
                    TrackConvertUtils.encodeMapOptional(false, args));
            // 发送
            Map<String, String> event = builder.build();
            UTAnalytics.getInstance().getDefaultTracker().send(event);

        } catch (Throwable e) {
            // 避免app crash
            logger.e("Tracker.UTExposureTracker", e.toString());
        }
    }

    @Override
    public void trackExposure(String spm, View exposureView, Map<String, String> args) {
        // Only an spm with at least four dot-separated segments is tagged; for "a.b.c.d" the seed
        // id is "c" and the index id is "d". A shorter or empty spm returns without tagging or
        // logging.
        if (!TextUtils.isEmpty(spm)) {
            String[] spmItems = spm.split("\\.");
            if (spmItems.length >= 4) {
                String seedId = spmItems[2];
                String indexId = spmItems[3];
                //统一参数处理,page参数,fpt参数,trackInfo 参数
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(spm)) {
                    params.put("spm", spm);
                }
                // Caller args are copied after spm, so an "spm" entry in args wins. args must not
                // be null, because HashMap.putAll would throw here outside any try.
                params.putAll(args);
                // trackInfo holds a query string whose pairs replace it as top-level params; if
                // parsing yields no pairs, the raw trackInfo entry is kept.
                if (params.containsKey("trackInfo")) {
                    String trackInfo = params.get("trackInfo");
                    Map<String, String> trackInfoMap = UserTrackUtils.parseQueryString(trackInfo);
                    if (trackInfoMap.size() > 0) {
                        params.remove("trackInfo");
                        params.putAll(trackInfoMap);
                    }
                }
                // Page-level values are merged only for a view that has a context, and
                // trackContext must already be set or the getPageBundle call fails.
                if (exposureView != null && exposureView.getContext() != null) {
                    Map<String, String> pageParams = UserTrackUtils.getUtMap(trackContext.getPageBundle());
                    if (pageParams != null) {
                        // Referrer keys are copied from the page only when the caller did not
                        // supply them, so explicit values take priority.
                        if (!params.containsKey("spm-url") && pageParams.containsKey("spm-url")) {
                            params.put("spm-url", pageParams.get("spm-url"));
                        }
                        if (!params.containsKey("spm-pre") && pageParams.containsKey("spm-pre")) {
                            params.put("spm-pre", pageParams.get("spm-pre"));
                        }
                        if (!params.containsKey("ubs-cnt") && pageParams.containsKey("ubs-cnt")) {
                            params.put("ubs-cnt", pageParams.get("ubs-cnt"));
                        }
                        if (!params.containsKey("ubs-url") && pageParams.containsKey("ubs-url")) {
                            params.put("ubs-url", pageParams.get("ubs-url"));
                        }
                        if (!params.containsKey("ubs-pre") && pageParams.containsKey("ubs-pre")) {
                            params.put("ubs-pre", pageParams.get("ubs-pre"));
                        }
                    }
                    String fpt = pageParams != null ? pageParams.get("fpt") : null;
                    if (fpt != null) {
                        // The page's fpt is handed to UserTrackUtils together with params, but
                        // only when the page map has one.
                        UserTrackUtils.updateFptBizArgs(fpt, params, true);
                    }
                }
                UTAnalytics.getInstance().getDefaultTracker().setExposureTag(exposureView, seedId, indexId, params);
            }
        }

    }

    @Override
    public void refreshExposureData() {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
    }

}
