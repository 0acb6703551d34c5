package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.taobao.trip.flutter.router.FlutterStateKeeper;
import com.taobao.trip.home.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Flutter home page, started by the intent the app's sign-in listener sends: its Flutter page on the main route,
 * the sign-in asked for while signed out, and the back key that sends the task back only when pressed twice within
 * a second and a half; and the older home page's channel to its Flutter page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFlutterActivityTest {

    @Test
    public void homeShowsTheMainRouteAsksForSignInAndGoesBackOnlyOnASecondBack() throws Exception {
        InitFlutterWorkTest.engine();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFlutterActivity.class).putExtra("flutter_path", "/flutter_main");
        ActivityController<HomeFlutterActivity> opened = Robolectric.buildActivity(HomeFlutterActivity.class, intent).setup();
        HomeFlutterActivity home = opened.get();
        for (int i = 0; i < 1000 && home.getSupportFragmentManager().findFragmentByTag("base") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TripFlutterFragment page = (TripFlutterFragment) home.getSupportFragmentManager().findFragmentByTag("base");
        assertEquals("zenvelix://flutter_view/flutter_main", page.getPageUrl());
        assertEquals("home_main", home.getPageName());
        // signed out: the sign-in page is asked for on resume
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals("com.ali.user.mobile.login.ui.UserLoginActivity", signIn.getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(home).isTaskMovedToBack());
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
        opened.pause().stop().destroy();
    }

    /** An older home page started after an earlier one registered the home channel's key has the channel too. */
    @Test
    public void aSecondOlderHomePageAlsoHasTheHomeChannel() {
        InitFlutterWorkTest.engine();
        // the engine and its plugins are set up already
        FlutterStateKeeper.getInstance().setInitialized(true);
        Robolectric.buildActivity(HomeActivity.class).create().start();
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).create().start().get();
        assertNotNull(HomeActivity.getMethodChannel(second));
    }
}
