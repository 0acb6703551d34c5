/*
 * Calls the bridge method on a plain activity that is registered as a running page. It checks both
 * the bridge's reply string and that the activity then started a VIEW intent for the store's
 * details URL of the app's package.
 */
package com.taobao.trip.usercenter.ui.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.Fbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's "update_app_to_store" call sends the user to the app store's page of the app. */
@RunWith(RobolectricTestRunner.class)
public class FliggyAppUpdateDelegateTest {

    @Test
    public void updateToStoreOpensTheStorePageOfTheApp() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the started-activity queue so the intent read after the call is the store
        // intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        // The page is pushed on the running page stack, and the finally block pops it even when an
        // assertion fails, so the stack is left as it was.
        RunningPageStack.addActivity(page);
        try {
            assertEquals("ok:update_app_to_store success", Fbridge.call(page, "update_app_to_store", "{}"));
            Intent store = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.taobao.trip", store.getDataString());
        } finally {
            RunningPageStack.removeActivity(page);
        }
    }
}
