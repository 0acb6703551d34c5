/*
 * Checks that ActivityStack still reports a pushed activity as the top one after garbage
 * collection has run.
 */
package com.alibaba.androidimonkey.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/** The monkey's stack of the pages it has seen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityStackTest {

    @Test
    public void aPushedActivityStaysOnTopAfterAGarbageCollection() {
        ActivityStack stack = new ActivityStack();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        stack.pushActivity(activity);

        // Calls System.gc until a weak reference to an object nobody else holds is cleared. That
        // proves at least one collection happened before the top of the stack is read.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) {
            System.gc();
        }
        assertEquals(Activity.class.getName(), stack.getTopActivityClassName());
    }
}
