/*
 * Runs the touch-guard task from the pre-run group, then opens a plain page whose only view throws
 * on both touch and key handling, and feeds it one event of each kind. The checks are that each
 * dispatch returns false instead of propagating the exception, and that both exception messages
 * appear in the log.
 */
package mivevan.android.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.PreRunTaskGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The touch guard, run by the launch's pre-run group: a page opened afterwards keeps running when one of its views
 * throws while handling a touch or a key; the failure goes to the log under "TouchMonitor".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitTouchTaskTest {

    @Test
    public void aPageOpenedAfterTheTaskSurvivesAViewThrowingOnTouchAndKey() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        // Looked up by name in the group's task map and run directly with the application, without
        // running the rest of the group.
        new PreRunTaskGroup().getTaskMap().get("InitTouchTask").run(app);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View broken = new View(page) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                throw new IllegalStateException("broken touch");
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                throw new IllegalStateException("broken key");
            }
        };
        // Made focusable and given focus so that the key event is routed to this view.
        broken.setFocusable(true);
        page.setContentView(broken);
        broken.requestFocus();
        shadowOf(Looper.getMainLooper()).idle(); // laid out on the screen
        long now = SystemClock.uptimeMillis();

        // Sent through the window's callback, which is the entry the platform uses to deliver
        // input to the page. The down event at (5, 5) lands inside the laid-out view and so
        // reaches its onTouchEvent.
        assertFalse(page.getWindow().getCallback().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(page.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // ShadowLog keeps log calls per tag, and the list's string form holds each message's text.
        String logged = ShadowLog.getLogsForTag("TouchMonitor").toString();
        assertTrue(logged, logged.contains("broken touch") && logged.contains("broken key"));
    }
}
