/*
 * Passes UT tracker page and send events to UTAspectVerifier, then to the superclass. pageAppear,
 * pageDisAppear, updatePageProperties and send each log the event under the ZenvelixDarts tag and
 * hand the page, or the field map's string form, to the verifier singleton. After that each one
 * calls the superclass method, so the base listener's behaviour still runs.
 * updateNextPageProperties and updatePageName only delegate. The name given to the constructor is
 * what trackerListenerName reports.
 */
package com.zenvelix.darts.listener;

import android.util.Log;

import com.zenvelix.darts.tools.UTAspectVerifier;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;

import java.io.IOException;
import java.util.Map;

public class DartsUTTrackerListener extends UTTrackerListener {
    private String listenerName;
    public DartsUTTrackerListener(String listenerName) {
        super();
        this.listenerName = listenerName;
    }
    @Override
    public String trackerListenerName() {
        return listenerName;
    }
    @Override
    public void pageAppear(UTTracker tracker, Object page, String spm, boolean autoExposure) {
        // Any exception is logged and swallowed, including a NullPointerException from a null page
        // in toString. The superclass call below therefore still runs.
        try {
            Log.i("ZenvelixDarts", "UTListener pageAppear : " + page.toString());
            UTAspectVerifier.getInstance().handlerUtPageAppear(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.pageAppear(tracker, page, spm, autoExposure);
    }
    @Override
    public void pageDisAppear(UTTracker tracker, Object page) {
        // Only IOException is caught here. Any other exception, such as one from a null page,
        // leaves the method before the superclass call.
        try {
            Log.i("ZenvelixDarts", "UTListener pageDisAppear : " + page.toString());
            UTAspectVerifier.getInstance().handlerUtPageDisAppear(page);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.pageDisAppear(tracker, page);
    }
    @Override
    public void updateNextPageProperties(UTTracker tracker, Map<String, String> pageProperties) {
        super.updateNextPageProperties(tracker, pageProperties);
    }
    @Override
    public void updatePageName(UTTracker tracker, Object page, String pageName) {
        super.updatePageName(tracker, page, pageName);
    }
    @Override
    public void updatePageProperties(UTTracker tracker, Object page, Map<String, String> pageProperties) {
        // Only the page reaches the verifier. The property map is passed on to the superclass
        // alone.
        try {
            Log.i("ZenvelixDarts", "UTListener updatePageProperties : " + page.toString());
            UTAspectVerifier.getInstance().handlerUtUpdatePageProperties(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.updatePageProperties(tracker, page, pageProperties);
    }
    @Override
    public void send(UTTracker tracker, Map<String, String> fields) {
        // The verifier gets the map's toString text, for example {k=v, k2=v2}, not the map itself.
        // Only IOException is caught, so a null fields map throws before super.send runs.
        try {
            Log.i("ZenvelixDarts", "UTListener send : " + fields.toString());
            UTAspectVerifier.getInstance().handlerUtSend(fields.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.send(tracker, fields);
    }
}
