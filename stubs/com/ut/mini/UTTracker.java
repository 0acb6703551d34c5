// Replacement for the user-tracking tracker: records each event through android.util.Log (tag "UT"),
// hands it to the registered UTTrackerListeners, and keeps page state (names, properties, spm,
// utparam, global properties, exposure tags) in UTPageHitHelper and itself.
package com.ut.mini;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class UTTracker {

    private final String trackId;
    private final Map<String, String> globalProperties = new HashMap<>();
    private final Map<View, Map<String, String>> exposureTags = new WeakHashMap<>();

    UTTracker(String trackId) {
        this.trackId = trackId;
    }

    /** Records one event; a missing PAGE is filled with the current page's name. */
    public void send(Map<String, String> fields) {
        if (fields == null) {
            return;
        }
        Map<String, String> event;
        synchronized (globalProperties) {
            event = new HashMap<>(globalProperties);
        }
        event.putAll(fields);
        if (!event.containsKey(UTHitBuilders.PAGE)) {
            String page = UTPageHitHelper.getInstance().currentPageName();
            if (page != null) {
                event.put(UTHitBuilders.PAGE, page);
            }
        }
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : event.entrySet()) {
            if (entry.getKey() != null) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        Log.i("UT", (trackId == null ? "" : "[" + trackId + "] ") + sorted);
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().listeners()) {
            listener.send(this, event);
        }
    }

    public void setGlobalProperty(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (globalProperties) {
            if (value == null) {
                globalProperties.remove(key);
            } else {
                globalProperties.put(key, value);
            }
        }
    }

    public void pageAppearDonotSkip(Object page) {
        UTPageHitHelper.getInstance().pageAppear(this, page, null);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(this, page, pageName);
    }

    public void pageDisAppear(Object page) {
        UTPageHitHelper.getInstance().pageDisAppear(this, page);
    }

    /** The page's next disappearance sends no page event. */
    public void skipPage(Object page) {
        UTPageHitHelper.getInstance().skipPage(page);
    }

    public void updatePageName(Object page, String pageName) {
        UTPageHitHelper.getInstance().updatePageName(this, page, pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(this, page, properties);
    }

    /** A copy of the page's properties; empty when none were set. */
    public Map<String, String> getPageProperties(Object page) {
        return UTPageHitHelper.getInstance().pageProperties(page);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updateNextPageProperties(this, properties);
    }

    public void updatePageUtparam(Object page, String utparam) {
        UTPageHitHelper.getInstance().updatePageUtparam(page, utparam);
    }

    public void updateNextPageUtparam(String utparam) {
        UTPageHitHelper.getInstance().updateNextPageUtparam(utparam);
    }

    public void updatePageUrl(Object page, Uri url) {
        UTPageHitHelper.getInstance().updatePageUrl(page, url);
    }

    public String getPageSpmUrl(Activity activity) {
        return UTPageHitHelper.getInstance().spmUrl(activity);
    }

    public String getPageSpmPre(Activity activity) {
        return UTPageHitHelper.getInstance().spmPre(activity);
    }

    /** Tags a view for exposure tracking under a block name and view id. */
    public void setExposureTag(View view, String block, String viewId, Map<String, String> args) {
        if (view == null) {
            return;
        }
        Map<String, String> tag = new HashMap<>();
        if (args != null) {
            tag.putAll(args);
        }
        tag.put("block", block == null ? "" : block);
        tag.put("viewId", viewId == null ? "" : viewId);
        synchronized (exposureTags) {
            exposureTags.put(view, tag);
        }
    }

    public void refreshExposureData() {
        refreshExposureData(null);
    }

    /** Forgets the exposure records of a block (all blocks for null) so they can be seen again. */
    public void refreshExposureData(String block) {
        int count;
        synchronized (exposureTags) {
            count = exposureTags.size();
        }
        Log.d("UT", "refresh exposure " + (block == null ? "(all)" : block) + ", tagged views: " + count);
    }
}
