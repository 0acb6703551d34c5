/*
 * Runs one test per row of pages(), where each row gives a page URL, the activity that URL must
 * start and a text that activity's screen must show. The test opens the URL from a plain activity
 * through the app's navigator and takes the started intent. It then builds the named activity with
 * exactly that intent and searches its whole view tree for the text.
 */
package com.taobao.trip.scancode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collection;

import mivevan.android.uniapi.UniApi;
import mivevan.android.launcher.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The scan pages open through the app's router by their page URLs and show their screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScanPagesTest {

    /**
     * The name pattern {0} labels each run with its URL, so a failure report names the route that
     * broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> pages() {
        return Arrays.asList(new Object[][]{
                {"page://scan", ScanHomeActivity.class, "将二维码/条码放入框内，即可自动扫描"},
                {"page://scan_history", ScanHistoryActivity.class, "扫描历史"},
                {"page://scan_helper", ScanHelperActivity.class, "暂无识别结果"},
        });
    }

    private final String url;
    private final Class<? extends Activity> page;
    private final String text;

    public ScanPagesTest(String url, Class<? extends Activity> page, String text) {
        this.url = url;
        this.page = page;
        this.text = text;
    }

    @Test
    public void theUrlOpensThePageShowingItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started-activity queue first, so the next intent read after openPage is the
        // one the URL started and not one left over from startup.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        assertTrue(url, UniApi.getNavigator().openPage(from, url, null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(url, started);
        assertEquals(page.getName(), started.getComponent().getClassName());

        // Building the page from the captured intent hands it the same data and extras the router
        // put there.
        Activity opened = Robolectric.buildActivity(page, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text, Views.showsText(opened.getWindow().getDecorView(), text));
    }
}
