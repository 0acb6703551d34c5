/*
 * Helpers shared by the other Flutter tests, plus two tests of their own. engine runs the app's
 * Flutter launch task and returns FlutterBoost's engine, and call sends a method call on a named
 * channel of that engine and collects the reply in an Answer. Because the reply can arrive later,
 * callers poll the returned list until it is non-empty.
 */
package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.InitEBKFlutterWork;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitFlutterWorkTest {

    /** What the Dart side gets back: ["success", value], ["error", code, message] or ["notImplemented"]. */
    public static final class Answer implements MethodChannel.Result {
        /**
         * Starts empty and fills only when a reply comes, so an empty list means there is no
         * answer yet.
         */
        public final List<Object> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.addAll(Arrays.asList("success", result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            got.addAll(Arrays.asList("error", errorCode, errorMessage));
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    /** Starts Flutter with the app's launch task (once per process) and returns FlutterBoost's engine. */
    public static FlutterEngine engine() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        new InitEBKFlutterWork().execute(app);
        // Returns the engine that FlutterBoost holds after the task, the one the checks below find
        // the plugins on.
        return FlutterBoost.f().getEngine();
    }

    /** A call from the Dart side: a channel of the same name on the engine's messenger. */
    public static List<Object> call(FlutterEngine engine, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        // Passing the Answer as the result makes the handler under this channel name fill its
        // list; the list is returned at once and may still be empty.
        new MethodChannel(engine.getDartExecutor(), channel).invokeMethod(method, arguments, answer);
        return answer.got;
    }

    @Test
    public void pluginsTheLoaderAddsAnswerOnTheirChannels() {
        FlutterEngine engine = engine();
        assertNotNull(engine.getPlugins().get(FbridgePlugin.class));
        assertEquals(Arrays.asList("success", "RELEASE"), call(engine, "fbridge", "getEnvironment", null));
        assertEquals(Arrays.asList("success", "Android " + Build.VERSION.RELEASE),
                call(engine, "zenvelix_plugin_loader", "getPlatformVersion", null));
        // A method the loader's channel does not know is answered with notImplemented alone.
        assertEquals(Arrays.asList("notImplemented"), call(engine, "zenvelix_plugin_loader", "other", null));
    }

    @Test
    public void onceTheEngineIsMadeCheckInitRunsAtOnceAndTheAppPluginAnswers() {
        FlutterEngine engine = engine();
        boolean[] ran = {false};
        // The callback has already run when checkInit returns, since ran[0] is checked with no
        // looper step in between.
        InitFlutterWork.checkInit(() -> ran[0] = true);
        assertTrue(ran[0]);
        // added in onEngineCreated: no feedback unless the grey-version config names this version
        assertEquals(Arrays.asList("success", ""), call(engine, "zenvelix.ebk.flutter/methods", "ifNeedShowFeedback", null));
    }
}
