/*
 * Opens URLs through the app's navigator from a plain host activity and checks which activity
 * intent comes out, or that a dialog fragment appears on the host instead. The setup method builds
 * the host and empties the application's queue of started activities, so each test reads only what
 * its own call started. The open helper asserts that the navigator accepted the URL, runs the main
 * looper, and returns the next started intent, or null when nothing started. Tests that need the
 * Flutter engine start it first through InitFlutterWorkTest.engine.
 */
package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.dynamicrouter.utils.PreferencesUtil;
import com.taobao.trip.flutter.commonui.photoselect.ui.PictureCommentPreviewActivity;
import com.taobao.trip.flutter.dialog.FlutterDialogFragment;

import java.time.Duration;
import java.util.Collections;

import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Flutter routes through the app's navigator, whose filters of the Flutter part are found through their
 * registrations: the page that opens, its route, or the dialog shown instead.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterRoutesTest {

    /**
     * Source activity passed to every openPage call; a new one is built for each test.
     */
    private FragmentActivity from;
    private ShadowApplication app;

    @Before
    public void openAPage() {
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Runs whatever the application's start posted to the main looper, so the drain below also
        // catches activities started from posted tasks.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one started intent, so looping until null leaves the queue empty.
        while (app.getNextStartedActivity() != null) {
            // what the app's start opened
        }
    }

    private Intent open(String url, Bundle extras) {
        assertTrue(url, UniApi.getNavigator().openPage(from, url, extras));
        // Runs posted main-looper work before reading, so a start that the navigator queued is
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    @Test
    public void nativeFlutterUrlsOpenTheFlutterContainerOnTheirRoute() {
        // Here flutter_order_list becomes the route /flutter_order_list, and the container's data
        // host is flutter_view.
        Intent page = open("zenvelix://flutter_order_list?id=7", null);
        assertEquals(TripFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/flutter_order_list", page.getStringExtra("flutter_path"));
        assertEquals("flutter_view", page.getData().getHost());

        // home_main has no route of the same name; it maps to /flutter_main.
        Intent home = open("zenvelix://home_main", null);
        assertEquals(TripFlutterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/flutter_main", home.getStringExtra("flutter_path"));
    }

    @Test
    public void flutterContainerWithoutAPathClosesItself() {
        TripFlutterActivity page = Robolectric.buildActivity(TripFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view"))).create().get();
        // a page with none below it opens the home page first and closes 500 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void photoBrowserUrlOpensItsPage() {
        Intent page = open("page://ebk_photo_picker_browser", null);
        assertEquals(PictureCommentPreviewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void flutterRouteMarkedAsDialogShowsADialogOverThePageInsteadOfOpeningOne() {
        InitFlutterWorkTest.engine();
        // The query's _fli_dialog=true sends the route to a dialog: the host's fragment manager
        // then holds it under the tag dialog, and no activity is started.
        assertTrue(UniApi.getNavigator().openPage(from, "page://flutter_view/order/remark?_fli_dialog=true&id=7", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
        FlutterDialogFragment dialog = (FlutterDialogFragment) from.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog != null && dialog.isAdded());
    }

    @Test
    public void templatePageWithoutALocalPackageFallsBackToTheWebPageTheSiNanAnswerNames() {
        // the dynamic router writes its own _siNan answer while its switch is on; off, the caller's one stands
        PreferencesUtil.INSTANCE.saveOrangeData(Collections.singletonMap("isEnable", "0"));
        // Worked through: the expected url is sourceUrl with un_flutter=true turned to false, and
        // a_temp from the opened URL's query comes across as the extra 1.
        Bundle extras = new Bundle();
        extras.putString("_siNan", "{\"controlName\":\"success\",\"sourceUrl\":\"https://market.m.example.com/h5/hotel?un_flutter=true&flutter_path=/hotel/detail\"}");
        Intent page = open("https://market.m.example.com/app?a_temp=1&flutter_path=/hotel/detail&un_flutter=true", extras);
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", page.getComponent().getClassName());
        assertEquals("https://market.m.example.com/h5/hotel?un_flutter=false&flutter_path=/hotel/detail", page.getStringExtra("url"));
        assertEquals("1", page.getStringExtra("a_temp"));
    }
}
