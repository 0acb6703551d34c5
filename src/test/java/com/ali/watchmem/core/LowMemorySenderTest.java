/*
 * Checks that a Java low-memory event at HIGH is broadcast locally under the Java action and the
 * general action, but not under the native action. The test gives Global the application, listens
 * on all three actions, raises the event through WatchmemActivityManager, and waits for Global's
 * handler before it compares what was heard.
 */
package com.ali.watchmem.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.watchmem.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A low-memory level at HIGH or above is broadcast under the action of where it came from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LowMemorySenderTest {

    /** A Java low-memory event reaches the Java and general receivers, not the native one. */
    @Test
    public void javaLowMemoryIsNotReportedAsNative() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Global is given the application before the event is raised.
        Global.getInstance().setContext(app);
        final List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + "=" + intent.getStringExtra("level"));
            }
        };
        // All three actions are registered, so a native broadcast would also be recorded and would
        // show up in the list.
        IntentFilter filter = new IntentFilter("com.taobao.taobao.JAVA_LOW_MEMORY_ACTION");
        filter.addAction("com.taobao.taobao.NATIVE_LOW_MEMORY_ACTION");
        filter.addAction("com.taobao.taobao.LOW_MEMORY_ACTION");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        WatchmemActivityManager.getInstance().onJavaLowMemory(WatchmemLevel.HIGH);
        // Waits until Global's handler runs a task posted after the event, so anything queued
        // there earlier has already run. The wait gives up after five seconds.
        final CountDownLatch done = new CountDownLatch(1);
        Global.getInstance().getHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        // The expected list has the Java action first, then the general one, both with level HIGH,
        // and no native entry.
        assertEquals("[com.taobao.taobao.JAVA_LOW_MEMORY_ACTION=HIGH, com.taobao.taobao.LOW_MEMORY_ACTION=HIGH]",
                heard.toString());
    }
}
