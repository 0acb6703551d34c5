/*
 * Creates one watcher and sets the launching flag, sends a background broadcast and expects the
 * flag cleared. It then sets the flag again, sends a foreground broadcast and then a background
 * one, and expects the flag untouched.
 */
package com.taobao.trip.watchmen.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.taobao.trip.common.util.StaticContext;

import mivevan.android.appcompat.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The startup watcher ends the start timer (clears its launching flag) on the app's own background broadcast,
 * once only: the stopped watcher no longer listens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartupWatcherTest {

    @Test
    public void theAppGoingToTheBackgroundStopsTheStartTimerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        SharedPreferences timer = app.getSharedPreferences("watchmen_timer", 0);
        new AppStartupWatcher();

        timer.edit().putString("launching_flag", "launching").commit();
        UIHelper.sendBackgroundBroadcast();
        // Idling the main looper delivers the broadcast to the watcher's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(timer.getString("launching_flag", null));

        timer.edit().putString("launching_flag", "launching").commit();
        // The foreground broadcast comes before the second background one, so the flag survives
        // only because the watcher stopped after its first background event.
        UIHelper.sendForegroundBroadcast();
        UIHelper.sendBackgroundBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("launching", timer.getString("launching_flag", null));
    }
}
