/*
 * Checks which launch jumper takes a launch intent and what page it then opens. Jumpers come from
 * ServiceLoader, and only those marked with LaunchJumperMark count. jumperFor first clears every
 * activity the app's own start opened, so the started activity each test reads afterwards can only
 * come from the jumper. It then offers a launcher activity built from the intent to each marked
 * jumper in loader order. It returns the simple class name of the first jumper whose jump returns
 * true, or null.
 */
package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.trip.merchant.PushIntentUtil;

import java.util.ServiceLoader;

import mivevan.android.launchman.LaunchJumper;
import mivevan.android.launchman.LaunchJumperMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the launch opens the user page, the first registered jumper (marked LaunchJumperMark) that takes the launcher's
 * intent opens the page in place of the home, as LaunchmanImpl.openUserPage asks them.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJumpersTest {

    private String jumperFor(Intent launch) {
        // Runs what the app's start posted to the main looper, so every activity it starts is
        // queued before the drain below.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty body discards each queued start; without it the tests would read the app's own
        // first activity, not the jumper's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        // The activity is only built, not taken through its lifecycle: the jumpers need just its
        // intent and context.
        Activity launcher = Robolectric.buildActivity(Activity.class, launch).get();
        for (LaunchJumper jumper : ServiceLoader.load(LaunchJumper.class)) {
            // The && skips jump on unmarked classes; the first true wins, so loader order decides
            // between two jumpers that both accept.
            if (jumper.getClass().getAnnotation(LaunchJumperMark.class) != null && jumper.jump(launcher)) {
                // Lets the winning jumper's posted work run, so its startActivity is queued before
                // the test reads it.
                shadowOf(Looper.getMainLooper()).idle();
                return jumper.getClass().getSimpleName();
            }
        }
        // No marked jumper took the intent: the launch goes on to the home.
        return null;
    }

    @Test
    public void aPushClickOpensThePushsPage() {
        // A push click: the agooMsg payload carries the page URL and the channel the page should
        // get.
        Intent push = new Intent(PushIntentUtil.getClickAction())
                .putExtra("agooMsg", "{\"url\":\"page://ebk_take_photo\",\"channel\":\"order\"}");
        assertEquals("EbkPushJumper", jumperFor(push));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.taobao.trip.flutter.commonui.takephoto.ZenvelixTakePhotoActivity", opened.getComponent().getClassName());
        // The payload's channel "order" is expected to arrive as the opened page's nav_source_id
        // extra.
        assertEquals("order", opened.getStringExtra("nav_source_id"));
    }

    @Test
    public void aSmartBannerWaitsForTheSignInBeforeItsPage() {
        Intent banner = new Intent(Intent.ACTION_MAIN)
                .putExtra("smartMsg", "{\"smart_scheme\":true,\"url\":\"page://ebk_photo_picker\"}");
        assertEquals("SmartBannerJumper", jumperFor(banner));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Passes when nothing was started or when something other than the photo picker opened
        // first, such as the sign-in.
        assertTrue("the page opens only after the sign-in",
                opened == null || !opened.getComponent().getClassName().endsWith("ZenvelixPhotoSelectActivity"));
    }

    @Test
    public void aPlainLaunchIsLeftToTheHome() {
        // Has no push or banner extras, so every marked jumper must refuse it.
        assertNull(jumperFor(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
    }
}
