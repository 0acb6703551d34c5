/*
 * Checks the full path from AuthActivityProcessor to the caller's callback. start runs the
 * processor with AuthActivity as the target class, checks that this class was started, and builds
 * the activity from that same intent. Each test then sends a response code from the activity and
 * waits with settle until enough callbacks are recorded. Code 0 leaves the activity open; code 159
 * finishes it and reports the code.
 */
package com.alibaba.security.biometrics.auth.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.security.biometrics.AuthContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The processor opens the auth activity of the manifest and registers its receiver at run time; the activity's
 * response comes back by broadcast to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthActivityProcessorTest {

    /**
     * Records each callback in the order it arrives, as "success", "error:code", "message:text",
     * "video:path" or "finish".
     */
    private final List<String> calls = new ArrayList<>();

    private final AuthContext.AuthCallback callback = new AuthContext.AuthCallback() {
        @Override
        public void onSuccess(Context context, Bundle data) {
            calls.add("success");
        }

        @Override
        public void onError(Context context, int errorCode, Bundle data) {
            calls.add("error:" + errorCode);
        }

        @Override
        public void onMessage(Context context, String message, Bundle data) {
            calls.add("message:" + message);
        }

        @Override
        public void onRecordVideo(Context context, String path, boolean successful) {
            calls.add("video:" + path);
        }

        @Override
        public void onFinish(Bundle data) {
            calls.add("finish");
        }
    };

    /**
     * The started intent is passed on to the activity so that it gets whatever extras the
     * processor put in it.
     */
    private AuthActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        AuthActivityProcessor processor = new AuthActivityProcessor();
        processor.activityClassName = AuthActivity.class.getName();
        assertTrue(processor.process(new AuthContext(app, new Bundle(), callback)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, started).setup().get();
    }

    /**
     * Polls up to 100 times, sleeping 10 ms and then running the main looper, until count calls
     * are recorded. On timeout it returns quietly and leaves the failure to the assertions.
     */
    private void settle(int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successResponseReachesTheCallerAndKeepsTheActivityOpen() throws Exception {
        AuthActivity activity = start();
        // Response code 0 should produce a single success call.
        activity.sendResponse(0);
        settle(1);
        assertEquals("[success]", calls.toString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void errorResponseCarriesItsCodeAndClosesTheActivity() throws Exception {
        AuthActivity activity = start();
        activity.sendResponse(159);
        // Waits for two calls, because an error gives both a finish call and an error call. The
        // finish call comes first.
        settle(2);
        assertTrue(activity.isFinishing());
        assertEquals("[finish, error:159]", calls.toString());
    }
}
