/*
 * Runs the manager's first anonymous task directly and checks that it delivers its result through
 * the main looper. Right after run() the looper still has pending work. Only after idling does the
 * manager's deviceInfo change from the preset value to what OpenDeviceId.a returns for the
 * application.
 */
package com.taobao.trip.splash.splashmama.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.openid.OpenDeviceId;
import com.taobao.trip.splash.splashmama.file.SplashFileManager;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash request manager's tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashRequestManagerTest {

    @Test
    public void theOaidTaskHandsTheDevicesOaidToTheManagerOnTheMainThread() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        SplashRequestManager manager = new SplashRequestManager(new SplashFileManager());
        // A non-null preset value makes the final equality prove that a write actually happened.
        manager.deviceInfo = "stale";
        SplashRequestManager$1 task = new SplashRequestManager$1();
        task.manager = manager;

        task.run();
        // Pending work here shows the value is posted to the main thread rather than set during
        // run().
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OpenDeviceId.a(RuntimeEnvironment.getApplication()), manager.deviceInfo);
    }
}
