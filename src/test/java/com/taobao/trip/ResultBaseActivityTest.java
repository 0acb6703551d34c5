package com.taobao.trip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in's result page, opened on the single-sign-on answer: with no single-sign-on app (the sign-in stand-in)
 * the answer is a failure, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultBaseActivityTest {

    @Test
    public void aFailedSingleSignOnAnswerClosesTheResultPage() {
        Activity page = Robolectric.buildActivity(ResultBaseActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
