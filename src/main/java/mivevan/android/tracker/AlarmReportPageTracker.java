/*
 * Forwards page events to the AlarmReportCenter singleton. Entering a page sends the page id and
 * its arguments flattened into a string map. Leaving a page calls reset. Name and spm updates send
 * only the changed value, with null for the rest. updatePageProperties does nothing until
 * setTrackContext has been called. pageSkip and updateNextPageProperties have no effect.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@AutoService(PageTracker.class)
public class AlarmReportPageTracker implements PageTracker {

    private TrackContext trackContext;

    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    @Override
    public void trackPageEnter(Object pageObject,
                               String pageId,
                               Bundle arguments) {
        // Stays null when arguments is null or empty, so updatePage gets a null map rather than an
        // empty one.
        HashMap<String, String> params = null;
        if (arguments != null && arguments.size() > 0) {
            params = new HashMap<>();
            for (Iterator<String> it = arguments.keySet().iterator(); it.hasNext(); ) {
                String key = null;
                try {
                    // A key that fails to load is skipped, and the rest of the conversion goes on.
                    key = it.next();
                } catch (Throwable e) {
                    continue;
                }
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (arguments.get(key) != null) {
                    if (key.equals("ut-map")) {   // skip ut-map
                        continue;
                    }
                    String strValue = "";
                    Object value = arguments.get(key);
                    if (value == null) {
                        strValue = "";
                    } else {
                        strValue = value.toString();
                    }
                    // Entries whose value prints as an empty string are left out.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(strValue)) {
                        params.put(key, strValue);
                    }
                } else {
                    // Keys with null values are kept with a two-space value, so {"a": null}
                    // becomes {"a": "  "}.
                    params.put(key, "  ");
                }
            }
        }
        AlarmReportCenter.Holder.instance.updatePage(null, pageId, params);
    }

    @Override
    public void trackPageLeave(Object pageObject) {
        AlarmReportCenter.Holder.instance.reset();
    }

    @Override
    public void updatePageProperties(Object pageObject,
                                     Map<String, String> properties) {
        // The spm and page name come from the context, so without it nothing is sent.
        if (trackContext == null) {
            return;
        }
        try {
            Map<String, String> params = TrackerConvertUtils.encodeMapValues(properties);
            // Context properties are added after encoding, so they are sent unencoded and replace
            // caller values that have the same key.
            if (trackContext.getProperties() != null) {
                params.putAll(trackContext.getProperties());
            }
            AlarmReportCenter.Holder.instance.updatePage(trackContext.getSpmCnt(), trackContext.getPageName(),
                    params);
        } catch (Exception e) {
            // Any failure prints the stack trace and drops this update.
            e.printStackTrace();
        }
    }

    @Override
    public void pageSkip(Object pageObject) {
        return;
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {

    }

    @Override
    public void updatePageSpmCnt(Object pageObject,
                                 String spmCnt) {
        AlarmReportCenter.Holder.instance.updatePage(spmCnt, null, null);
    }

    @Override
    public void updatePageName(Object pageObject,
                               String pageName) {
        AlarmReportCenter.Holder.instance.updatePage(null, pageName, null);
    }
}
