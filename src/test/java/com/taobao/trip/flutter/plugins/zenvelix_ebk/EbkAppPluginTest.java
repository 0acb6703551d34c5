/*
 * Calls selectGalleryImage on "zenvelix.ebk.flutter/methods" once for each of the two EbkAppPlugin
 * instances, each on a new engine, with a single resumed activity as the running page. With no
 * gallery app to answer, the call must succeed with a null value.
 */
package com.taobao.trip.flutter.plugins.zenvelix_ebk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.taobao.trip.flutter.InitFlutterWorkTest;

import java.util.Arrays;
import java.util.List;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's calls from the Dart side on "zenvelix.ebk.flutter/methods".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EbkAppPluginTest {

    @Test
    public void aGalleryPickWithNoGalleryAppIsAnsweredWithNull() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The stack is cleared first, so the page built here is its only entry.
        RunningPageStack.getActivityStack().clear();
        RunningPageStack.addActivity(page);
        // The embedded engine's copy of the plugin answers on the same channel.
        for (FlutterPlugin plugin : new FlutterPlugin[]{EbkAppPlugin.instance, com.taobao.trip.flutter.plugin.embed.EbkAppPlugin.instance}) {
            // A new engine for each plugin keeps the two plugins from sharing one channel
            // registration.
            FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null);
            engine.getPlugins().add(plugin);

            List<Object> answer = InitFlutterWorkTest.call(engine, "zenvelix.ebk.flutter/methods", "selectGalleryImage", null);

            assertEquals(Arrays.asList("success", null), answer);
        }
    }
}
