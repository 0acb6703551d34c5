/*
 * Checks that trace logs given to the app's user tracker reach the "fbridge" channel as
 * "fbroadcast" calls. The channel's handler is swapped for a recorder, two logs are traced, and
 * the main looper is run to deliver them; the plugin is then put back as the handler. The first
 * call's JSON is compared whole, and the second only for its level.
 */
package com.taobao.trip.flutter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.flutter.InitFlutterWorkTest;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's user tracker hands trace logs to every registered other-tracker; the Flutter part's one passes each on
 * to the Dart side as a "fitrace" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FItraceOtherTrackerImplTest {

    @Test
    public void traceLogReachesTheDartSideAsAFitraceBroadcast() {
        FlutterEngine engine = InitFlutterWorkTest.engine();
        List<Object> toDart = new ArrayList<>();
        MethodChannel fbridge = new MethodChannel(engine.getDartExecutor(), "fbridge");
        // Each call is stored as its method name, a space and its arguments' string form; the
        // checks later strip the known "fbroadcast " prefix from this.
        fbridge.setMethodCallHandler((c, r) -> toDart.add(c.method + " " + c.arguments));
        try {
            UniApi.getUserTracker().traceLog("order", "refreshed", OtherTracker.FItraceLevel.EVENT);
            // A null level arrives with EVENT's level in the second call.
            UniApi.getUserTracker().traceLog("order", "no level", null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The handler goes back to the engine's FbridgePlugin even when a trace call throws,
            // so later calls on this engine reach the plugin again.
            fbridge.setMethodCallHandler((FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class));
        }
        String level = String.valueOf(OtherTracker.FItraceLevel.EVENT.getValue());
        assertEquals(2, toDart.size());
        assertTrue(toDart.get(0).toString().startsWith("fbroadcast "));
        assertEquals(JSON.parseObject("{\"name\":\"fitrace\",\"sticky\":false,\"args\":{\"title\":\"order\",\"message\":\"refreshed\",\"level\":\"" + level + "\"}}"),
                JSON.parseObject(toDart.get(0).toString().substring("fbroadcast ".length())));
        assertEquals(level, JSON.parseObject(toDart.get(1).toString().substring("fbroadcast ".length())).getJSONObject("args").getString("level"));
    }
}
