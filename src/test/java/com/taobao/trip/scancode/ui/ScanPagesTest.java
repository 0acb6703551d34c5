package com.taobao.trip.scancode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The scan pages open through the app's router by their page URLs and show their screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScanPagesTest {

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

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theUrlOpensThePageShowingItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        assertTrue(url, UniApi.getNavigator().openPage(from, url, null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(url, started);
        assertEquals(page.getName(), started.getComponent().getClassName());

        Activity opened = Robolectric.buildActivity(page, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text, shows(opened.getWindow().getDecorView(), text));
    }
}
