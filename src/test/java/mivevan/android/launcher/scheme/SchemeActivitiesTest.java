/*
 * Drives each exported scheme activity with an ACTION_VIEW intent carrying a link, then checks
 * what it starts. The started activity must be the launcher, flagged as a scheme start, with the
 * link's page inside a JSON string extra, and the scheme activity must finish itself. The
 * parameterized runner builds one test instance per row of rows(), passes the row's four values to
 * the constructor, and runs the single test against each row.
 */
package mivevan.android.launcher.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collection;

import mivevan.android.launcher.LauncherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A link from outside (an exported scheme activity opened with a data URL) brings the launcher to the front with the
 * link's page as a smart-banner message (or as a push message when it names a channel), for SmartBannerJumper and
 * EbkPushJumper to open after the start.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeActivitiesTest {

    @Parameters(name = "{0} {2}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {SchemeActivity.class, "zenvelix://smartbanner?url=page%3A%2F%2Febk_photo_picker&ttid=sms", "smartMsg",
                        "page://ebk_photo_picker"},
                {SchemeActivityV2.class, "zenvelix://smartbanner?url=page%3A%2F%2Fhotel_orders&channel=order", "agooMsg",
                        "page://hotel_orders"},
        });
    }

    private final Class<? extends Activity> scheme;
    private final String link;
    private final String extra;
    private final String page;

    public SchemeActivitiesTest(Class<? extends Activity> scheme, String link, String extra, String page) {
        this.scheme = scheme;
        this.link = link;
        this.extra = extra;
        this.page = page;
    }

    @Test
    public void theLinkReachesTheLauncherAsAMessage() throws Exception {
        // setup() takes the activity through create, start and resume, so anything it starts or
        // finishes in those steps is recorded before the checks run.
        Activity opened = Robolectric.buildActivity(scheme, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();

        // Robolectric records started intents on the application instead of launching them; this
        // takes the first recorded one, which must be the launcher.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("smart_scheme", false));
        // The extra is a JSON string, and its url field must equal this row's decoded page.
        assertEquals(page, new JSONObject(next.getStringExtra(extra)).getString("url"));
        assertTrue(opened.isFinishing());
    }
}
