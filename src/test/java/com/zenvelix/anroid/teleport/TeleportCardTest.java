/*
 * Opens the card activity with a title, content and url, performs one way out per parameter row
 * and drains the main looper. It then describes the result as one string: the started activity's
 * resolved class name and its "agooMsg" extra, or "nothing", followed by whether the card is
 * finishing. Each row's expected string is compared whole, so the started target and the finish
 * state are checked together.
 */
package com.zenvelix.anroid.teleport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The lock-screen card's ways out: a tap on the content opens the app's launcher with the card's url as a push message
 * would, the close icon and an unlock of the device (the card's own user-present receiver) only close it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class TeleportCardTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // Each row is a display name, the action on the card and the expected summary; the name
        // becomes the test's label through "{0}".
        return Arrays.asList(new Object[][]{
                {"content tap", (Consumer<Activity>) card -> card.findViewById(R.id.teleport_content_area).performClick(),
                        "mivevan.android.launcher.LauncherActivity {\"url\":\"page://hotel_orders\"} finished:true"},
                {"close icon", (Consumer<Activity>) card -> card.findViewById(R.id.teleport_icon).performClick(),
                        "nothing finished:true"},
                {"unlock", (Consumer<Activity>) card -> card.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT)),
                        "nothing finished:true"},
        });
    }

    private final Consumer<Activity> action;
    private final String expected;

    /**
     * The name only labels the run and is not stored.
     */
    public TeleportCardTest(String name, Consumer<Activity> action, String expected) {
        this.action = action;
        this.expected = expected;
    }

    @Test
    public void theCardClosesTheWayItWasLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleportActivity.class)
                .putExtra("title", "入住提醒").putExtra("content", "今晚入住 2 间").putExtra("url", "page://hotel_orders");
        Activity card = Robolectric.buildActivity(TeleportActivity.class, intent).setup().get();
        action.accept(card);
        // The click and the broadcast may post work to the main looper; idling runs that work
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent that no activity resolves is reported by its action instead of a class name.
        ResolveInfo opens = next == null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        String started = next == null ? "nothing" : (opens == null ? "no activity for " + next.getAction() : opens.activityInfo.name)
                + " " + next.getStringExtra("agooMsg");
        assertEquals(expected, started + " finished:" + card.isFinishing());
    }
}
