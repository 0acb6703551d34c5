/*
 * Drives the start page under Robolectric in two ways. A full launch with both storage permissions
 * granted is pumped on the main looper until an alert appears, and that alert's message must be
 * the sign-in prompt. A created-only page has its queued handler work dropped, so that a progress
 * dialog shown directly can be checked to close when the page is finished and destroyed. Each test
 * first gives both static context holders the test application.
 */
package com.taobao.trip.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older merchant start page (LoginModule.toLogin opens it): with storage granted it checks for an update, then,
 * with no stored session and no third-party sign-in, asks the merchant to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashActivityTest {

    @Test
    public void withNoSessionTheStartPageAsksToSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        com.taobao.trip.common.util.StaticContext.attachApplication(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each time, which gives
        // the alert roughly five seconds (500 × 10 ms) to appear. If none appears, dialog stays
        // null and the next line throws a NullPointerException instead of failing the assertion.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请前往淘宝授权页面登录EBK",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void finishingThePageClosesTheSignInProgressDialog() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        com.taobao.trip.common.util.StaticContext.attachApplication(app);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity page = controller.get();
        // Drops every pending message and callback on the page's handler, so nothing the page
        // queued during create() can run and change the dialog's state under the test.
        page.handler.removeCallbacksAndMessages(null);

        page.showLoginDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // finish() only marks the page as finishing; destroy() then runs the page's onDestroy,
        // after which the dialog must no longer be showing.
        page.finish();
        controller.destroy();
        assertFalse(dialog.isShowing());
    }
}
