// Replacement for the user-tracking page state: per page object its name, properties, utparam and
// spm values, the current page, and the properties set for the next page. Page events it produces
// go through UTTracker.send.
package com.ut.mini;

import android.net.Uri;

import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One PageState is kept per page object in a weak map, created on first use and named after the
 * object's simple class name. pageAppear moves the pending next-page properties and utparam onto
 * the page, sets spmPre to the spm-url of the page that last disappeared, and makes that page
 * current. pageDisAppear works only on a page that has appeared. Unless the page is skipped, it
 * builds an event 2001 with the stay time in ARG3, then notifies listeners before and after
 * sending it. skipPage counts only between appear and disappear, since pageAppear clears the flag.
 */
public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    static final class PageState {
        String name;
        final Map<String, String> properties = new LinkedHashMap<>();
        String utparam;
        String spmUrl;
        String spmPre;
        long appearTime;
        boolean skip;
        boolean appeared;
    }

    private final Map<Object, PageState> pages = new WeakHashMap<>();
    private WeakReference<Object> current = new WeakReference<>(null);
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private String nextPageUtparam;
    private String lastSpmUrl;

    private UTPageHitHelper() {
    }

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    /** Adds properties to the current page. */
    public void updatePageProperties(Map<String, String> properties) {
        Object page = current.get();
        if (page != null) {
            updatePageProperties(page, properties);
        }
    }

    synchronized PageState state(Object page) {
        PageState state = pages.get(page);
        if (state == null) {
            state = new PageState();
            state.name = page.getClass().getSimpleName();
            pages.put(page, state);
        }
        return state;
    }

    synchronized String currentPageName() {
        Object page = current.get();
        PageState state = page == null ? null : pages.get(page);
        return state == null ? null : state.name;
    }

    void pageAppear(UTTracker tracker, Object page, String name) {
        if (page == null) {
            return;
        }
        PageState state;
        synchronized (this) {
            state = state(page);
            if (name != null && !name.isEmpty()) {
                state.name = name;
            }
            state.properties.putAll(nextPageProperties);
            nextPageProperties.clear();
            if (nextPageUtparam != null) {
                state.utparam = nextPageUtparam;
                nextPageUtparam = null;
            }
            state.spmPre = lastSpmUrl;
            state.appearTime = System.currentTimeMillis();
            state.appeared = true;
            state.skip = false;
            current = new WeakReference<>(page);
        }
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().listeners()) {
            listener.pageAppear(tracker, page, state.properties.get("spm-cnt"), false);
        }
    }

    void pageDisAppear(UTTracker tracker, Object page) {
        if (page == null) {
            return;
        }
        Map<String, String> event = null;
        PageState state;
        synchronized (this) {
            state = pages.get(page);
            if (state == null || !state.appeared) {
                return;
            }
            state.appeared = false;
            if (state.spmUrl != null) {
                lastSpmUrl = state.spmUrl;
            }
            if (!state.skip) {
                event = new HashMap<>(state.properties);
                event.put(UTHitBuilders.PAGE, state.name);
                event.put(UTHitBuilders.EVENTID, "2001");
                event.put(UTHitBuilders.ARG3, String.valueOf(System.currentTimeMillis() - state.appearTime));
                if (state.spmUrl != null) {
                    event.put("spm-url", state.spmUrl);
                }
                if (state.spmPre != null) {
                    event.put("spm-pre", state.spmPre);
                }
                if (state.utparam != null) {
                    event.put("utparam-cnt", state.utparam);
                }
            }
            if (current.get() == page) {
                current = new WeakReference<>(null);
            }
        }
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().listeners()) {
            listener.pageDisAppear(tracker, page);
        }
        if (event != null) {
            tracker.send(event);
        }
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().listeners()) {
            listener.pageDisAppearEnd(tracker, page, event);
        }
    }

    synchronized void skipPage(Object page) {
        if (page != null) {
            state(page).skip = true;
        }
    }

    void updatePageName(UTTracker tracker, Object page, String name) {
        if (page == null || name == null) {
            return;
        }
        synchronized (this) {
            state(page).name = name;
        }
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().listeners()) {
            listener.updatePageName(tracker, page, name);
        }
    }

    void updatePageProperties(UTTracker tracker, Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        updatePageProperties(page, properties);
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().listeners()) {
            listener.updatePageProperties(tracker, page, properties);
        }
    }

    private synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        PageState state = state(page);
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() == null) {
                state.properties.remove(entry.getKey());
            } else {
                state.properties.put(entry.getKey(), entry.getValue());
            }
        }
        String spmUrl = properties.get("spm-url");
        if (spmUrl != null) {
            state.spmUrl = spmUrl;
        }
    }

    synchronized Map<String, String> pageProperties(Object page) {
        if (page == null) {
            return new HashMap<>();
        }
        PageState state = pages.get(page);
        return state == null ? new HashMap<>() : new HashMap<>(state.properties);
    }

    void updateNextPageProperties(UTTracker tracker, Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        synchronized (this) {
            nextPageProperties.putAll(properties);
        }
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().listeners()) {
            listener.updateNextPageProperties(tracker, properties);
        }
    }

    synchronized void updatePageUtparam(Object page, String utparam) {
        if (page != null) {
            state(page).utparam = utparam;
        }
    }

    synchronized void updateNextPageUtparam(String utparam) {
        nextPageUtparam = utparam;
    }

    /** Takes spm-url from the page URL's "spm" parameter. */
    synchronized void updatePageUrl(Object page, Uri url) {
        if (page == null || url == null) {
            return;
        }
        PageState state = state(page);
        try {
            String spm = url.isOpaque() ? null : url.getQueryParameter("spm");
            if (spm != null && !spm.isEmpty()) {
                state.spmUrl = spm;
                state.properties.put("spm-url", spm);
            }
        } catch (RuntimeException ignored) {
        }
    }

    synchronized String spmUrl(Object page) {
        PageState state = page == null ? null : pages.get(page);
        return state == null ? null : state.spmUrl;
    }

    synchronized String spmPre(Object page) {
        PageState state = page == null ? null : pages.get(page);
        return state == null ? null : state.spmPre;
    }
}
