/*
 * Runs one parameterized test per row. Each row names an activity, the string extras its launching
 * intent carries, and a function that turns the opened activity into a string to compare with the
 * expected text. rows() builds the rows, and the constructor unpacks each row's intent array into
 * the page class and its extras. theIntentGivesThePagesResult first drains the activities the
 * application's start opened, then launches the page through Robolectric, idles the main looper
 * and applies the outcome function. text and started turn a view's text and the next started
 * intent into comparable strings.
 */
package com.taobao.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.trip.nlsclient.DemoAsrActivity;
import com.taobao.trip.nlsclient.DemoTTSActivity;
import com.taobao.trip.push.SysNotificationSettingAgentActivity;
import com.taobao.trip.push.third.AgooThirdPartyPushActivity;
import com.taobao.trip.scancode.ui.ScanArH5Activity;
import com.zenvelix.anroid.teleport.TeleportActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Activities opened by an explicit intent (a push click, the notification settings link, the lock-screen card, the
 * speech demos, the AR page): the intent the app sends them -> what they show or start.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TripActivitiesTest {

    /**
     * Packs the activity class and its extras, given as name/value pairs in that order, into a
     * two-element array. The constructor reads it back by index, and the launch loop reads the
     * extras two at a time.
     */
    private static Object[] intent(Class<? extends Activity> page, String... extras) {
        return new Object[]{page, extras};
    }

    /**
     * String.valueOf gives the word null for a null text instead of throwing. An id whose view is
     * not a TextView fails with a ClassCastException.
     */
    private static String text(Activity page, int id) {
        return String.valueOf(((TextView) page.findViewById(id)).getText());
    }

    /**
     * Takes the next intent off the application's started-activity queue, so a second call sees
     * the one after it. Gives the intent's action and data string, or "nothing" when the queue is
     * empty.
     */
    private static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? "nothing" : next.getAction() + " " + next.getDataString();
    }

    /**
     * The name pattern uses only the first column, the row label, so each test run is named like
     * "push click".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // Each row holds the label, the array from intent(...), the outcome function and the
        // expected string. The casts to Function give the lambdas a target type inside the Object
        // array.
        return Arrays.asList(new Object[][]{
                {"tts demo", intent(DemoTTSActivity.class), (Function<Activity, String>) page -> {
                    // The click comes before both reads, so the second half of the expected text
                    // is the clicked view's label after the click.
                    page.findViewById(0x7f0a0ceb).performClick();
                    return text(page, 0x7f0a0cec) + " | " + text(page, 0x7f0a0ceb);
                }, "示例旅行是示例集团旗下旅行平台。 | 转换中..."},
                {"asr demo", intent(DemoAsrActivity.class), (Function<Activity, String>) page -> {
                    page.findViewById(0x7f0a0ce4).performClick();
                    return text(page, 0x7f0a0ce4);
                }, "录音中。。。"},
                {"notification settings", intent(SysNotificationSettingAgentActivity.class), (Function<Activity, String>) page -> {
                    // The started intent is read before the clock moves. The 1500 ms advance of
                    // the main looper lets work the page posts with a delay run before isFinishing
                    // is checked.
                    String opened = started();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
                    return opened + " finished:" + page.isFinishing();
                }, "android.settings.APPLICATION_DETAILS_SETTINGS package:com.taobao.trip.merchant finished:true"},
                {"push click", intent(AgooThirdPartyPushActivity.class, "id", "m7", "body", "{\"url\":\"page://hotel_orders\"}"),
                        (Function<Activity, String>) page -> {
                            // The regular expression removes the device-dependent brand, model,
                            // android, version and channel fields from the forwarded message JSON.
                            // Only url and id are left to compare.
                            Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                            return launch.getComponent().getShortClassName() + " " + launch.getStringExtra("agooMsg")
                                    .replaceAll(",\"(brand|model|android|version|channel)\":\"[^\"]*\"", "")
                                    + " finished:" + page.isFinishing();
                        }, "mivevan.android.launcher.LauncherActivity {\"url\":\"page://hotel_orders\",\"id\":\"m7\"} finished:true"},
                {"lock-screen card", intent(TeleportActivity.class, "title", "入住提醒", "content", "今晚入住 2 间"),
                        (Function<Activity, String>) page -> text(page, com.zenvelix.anroid.teleport.R.id.teleport_title) + " | "
                                + text(page, com.zenvelix.anroid.teleport.R.id.teleport_content) + " finished:" + page.isFinishing(),
                        "入住提醒 | 今晚入住 2 间 finished:false"},
                {"lock-screen card without content", intent(TeleportActivity.class, "title", "入住提醒"),
                        (Function<Activity, String>) page -> "finished:" + page.isFinishing(), "finished:true"},
                {"ar page without url", intent(ScanArH5Activity.class), (Function<Activity, String>) page ->
                        "error shown:" + (page.findViewById(com.taobao.trip.scancode.ui.R.id.ftsearch_result_neterror).getVisibility() == View.VISIBLE),
                        "error shown:true"},
        });
    }

    private final Class<? extends Activity> page;
    private final String[] extras;
    private final Function<Activity, String> outcome;
    private final String expected;

    @SuppressWarnings("unchecked")
    public TripActivitiesTest(String name, Object[] intent, Function<Activity, String> outcome, String expected) {
        // Unchecked casts undo the Object[] packing done by intent(...): index 0 is the class and
        // index 1 the extras.
        this.page = (Class<? extends Activity>) intent[0];
        this.extras = (String[]) intent[1];
        this.outcome = outcome;
        this.expected = expected;
    }

    @Test
    public void theIntentGivesThePagesResult() {
        // Idles the looper and then empties the started-activity queue, so the outcome functions
        // see only what this page starts and not what the application's own start opened.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        // Steps through name/value pairs. An odd number of extras would throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume and makes it visible. The
        // idle that follows lets posted work run before the outcome is read.
        Activity opened = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, outcome.apply(opened));
    }
}
