package mivevan.android.safemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The safe-mode page (its own ":safemode" process; nothing in the project starts it, so it is opened by its explicit
 * intent): it zeroes the launch crash count, runs its repair tasks and then starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeModeActivityTest {

    @Test
    public void theSafeModePageResetsTheCrashCountAndRestartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        SharedPreferences sp = app.getSharedPreferences("safemode_sp", Context.MODE_PRIVATE);
        sp.edit().putInt("launch_crash_count", 3).commit();

        SafeModeActivity page = Robolectric.buildActivity(SafeModeActivity.class, new Intent(app, SafeModeActivity.class)).create().get();
        assertEquals(0, sp.getInt("launch_crash_count", -1));
        assertTrue(sp.getLong("safemode_page_enter_time", 0) > 0);

        // the repair tasks' ends, one main-looper task at a time, stopping at the restart: its next post ends the process
        Intent restart = null;
        for (int i = 0; i < 1500 && restart == null; i++) {
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                restart = shadowOf(app).getNextStartedActivity();
            } else {
                Thread.sleep(10);
            }
        }
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // every task ended in time, so the 30 s fallback is off the queue and can't finish the run again
        Handler handler = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "business"), "handler");
        assertFalse(handler.hasMessages(1));
    }
}
