/*
 * Checks that the settings broadcast and the settings screen agree. A SettingReceiver broadcast
 * with mode "execute" and a map id sets the switches and the map field when the screen opens.
 * Changing the screen and pressing start writes the new mode and map name to the "smart_monkey"
 * preferences. A second test turns auto-login on with no login listener set, registers
 * TouchExecute's lifecycle callbacks, and opens a plain activity. It expects the configured login
 * activity to be the next one started.
 */
package com.alibaba.androidimonkey.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.alibaba.androidimonkey.TouchExecute;
import com.alibaba.androidimonkey.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The test runner's broadcast sets the monkey's mode and map; the settings screen shows and edits what it stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonkeySettingsTest {

    @Test
    public void broadcastSettingsAreShownAndTheScreenSwitchesMode() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidiMonkey.getInstance().setApplication(app);
        // Mode "execute" and map "map-7" are handed straight to the receiver, with no real
        // broadcast sent.
        new SettingReceiver().onReceive(app, new Intent().putExtra("monkeyMode", "execute").putExtra("mapId", "map-7"));

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Mode "execute" is shown as replay on and record off.
        assertTrue(screen.replaySwitch.isChecked());
        assertFalse(screen.recordSwitch.isChecked());
        assertEquals("map-7", screen.mapNameEdit.getText().toString());

        // Record is turned on and the map renamed before start is pressed, so the stored values
        // can only come from this click.
        screen.recordSwitch.setChecked(true);
        screen.mapNameEdit.setText("map-8");
        screen.startButton.performClick();
        // Each default is the opposite of the expected value, so a missing key fails the check
        // instead of passing by accident.
        assertTrue(app.getSharedPreferences("smart_monkey", 0).getBoolean("smart_monkey_is_record", false));
        assertFalse(app.getSharedPreferences("smart_monkey", 0).getBoolean("smart_monkey_is_replay", true));
        assertEquals("map-8", app.getSharedPreferences("smart_monkey", 0).getString("smart_monkey_map_name", null));
    }

    /** Auto-login on and no login listener set: a page still opens, and the login page follows. */
    @Test
    public void autoLoginWithoutLoginListenerOpensTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidiMonkey.getInstance().setApplication(app);
        // Auto-login is turned on and a login activity is named, while no login listener is ever
        // set.
        ConfigUtil.setSetting("is_auto_login", "true");
        ConfigUtil.setSetting("login_activity", "com.example.LoginActivity");
        try {
            TouchExecute.getInstance().registerLifecycleCallbacks();
            Robolectric.buildActivity(Activity.class).setup();
            // Runs main-thread tasks that are due within the next half second, which covers work
            // the callbacks delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("com.example.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Auto-login is turned back off even if the assertion fails, so later tests do not
            // start with it on.
            ConfigUtil.setSetting("is_auto_login", "false");
        }
    }
}
