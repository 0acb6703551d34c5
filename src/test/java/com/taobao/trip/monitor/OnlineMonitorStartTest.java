package com.taobao.trip.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.taobao.trip.TripApplication;
import com.taobao.trip.splash.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The online monitor starts from the other version's application (TripApplication) once the privacy request is done:
 * on the first start the user is still asked, so it waits; on a later start it measures each page's load, logged in a
 * debuggable build. The page opened is that version's scheme entry (its launch flows are not in the project, and the
 * entry is the one page that doesn't wait for them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TripApplication.class, instrumentedPackages = "com.taobao.trip.AppPreLauncher")
public class OnlineMonitorStartTest {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLaterStartMeasuresEachPagesLoad() {
        TripApplication app = (TripApplication) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(SchemeActivity.class).setup();
        assertFalse("the first start waits for the privacy request", logged("activity > name:" + SchemeActivity.class.getName()));

        app.getSharedPreferences("privacy_request", 0).edit().putBoolean("need_request", false).commit();
        app.onCreate();
        Robolectric.buildActivity(SchemeActivity.class).setup();
        assertTrue(logged("activity > name:" + SchemeActivity.class.getName() + ", loadTime:"));
    }
}
