/*
 * Stamps a routed page's ut-map with a ubs-cnt value and reports the map as UTAnalytics page
 * properties. trackUbsPage resolves the object with RouterUtils.toPage and calls buildUbsCnt,
 * which reads spm-cnt from the TrackContext given through setTrackContext.
 */
package mivevan.android.tracker.impl;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.RouterUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.api.UbsTracker;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class UbsTrackerImpl implements UbsTracker {

    private TrackContext trackContext;

    /**
     * Builds ubs-cnt from the first two spm-cnt parts plus 16 characters of a sign over utdid and time.
     */
    private String buildUbsCnt() {
        String ubsCnt = null;
        String spmCnt = trackContext.getSpmCnt();
        // Example: spm-cnt "a.b.c.d" gives the prefix "a.b". A null, empty or single-part spm-cnt
        // gives null, and no ubs-cnt is written.
        if (spmCnt != null && spmCnt.length() > 0) {
            String[] parts = spmCnt.split("\\.");
            if (parts != null && parts.length > 1) {
                ubsCnt = parts[0] + "." + parts[1];
            }
        }

        if (TextUtils.isEmpty(ubsCnt)) {
            return null;
        } else {
            String utdid = UniApi.getEnvironment().getUtdid();
            // Including the millisecond time makes the suffix change between calls for the same
            // utdid.
            long time = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append(utdid).append(time);
            utdid = sb.toString();
            utdid = SignWorker.digestHex(utdid);
            sb = new StringBuilder(ubsCnt).append(".");
            return sb.append(utdid.substring(0, 16)).toString();
        }
    }

    @Override
    public void trackUbsPage(Object nopage) {
        // Any exception from routing, signing or reporting is logged and not rethrown.
        try {
            ZenvelixPage page = RouterUtils.toPage(nopage);
            if (page != null) {
                Map<String, String> utMap = UserTrackUtils.getUtMap(page.getPageParams());
                if (utMap != null) {
                    String ubsCnt = buildUbsCnt();
                    if (!TextUtils.isEmpty(ubsCnt)) {
                        utMap.put("ubs-cnt", ubsCnt);
                        UniApi.getLogger().d("Tracker.UbsTracker", "updateUbsCnt: " + ubsCnt);
                        // The whole ut-map, with ubs-cnt added, is sent as page properties.
                        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(nopage, utMap);
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("Tracker.UbsTracker", e);
        }
    }

    @Override
    public void setTrackContext(TrackContext context) {
        this.trackContext = context;
    }
}
