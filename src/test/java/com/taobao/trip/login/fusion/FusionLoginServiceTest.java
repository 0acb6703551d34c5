/*
 * Sends messages to the fusion bus's "login" service and waits on the main looper for each one. A
 * login with showUI must start UserLoginActivity and store the request code in LoginUtils. A login
 * without showUI and then a logout must end with the NOTIFY_LOGIN_FAILED and NOTIFY_LOGOUT
 * broadcasts in that order, with no message marked failed.
 */
package com.taobao.trip.login.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.LoginUtils;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.launcher.inittask.task.InitLoginManagerWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older fusion bus's login service, found by its name in the manifest: its login and logout actors. */
@RunWith(RobolectricTestRunner.class)
public class FusionLoginServiceTest {

    /**
     * Builds one message per call, then polls up to 300 times, idling the main looper and sleeping
     * 10 ms each time, which waits about three seconds for either callback. The result is read
     * from the message itself, so after a timeout it returns whatever failed state the message has
     * at that point.
     */
    private static boolean send(String actor, boolean showUI, int requestCode) throws Exception {
        FusionMessage message = new FusionMessage();
        message.setService("login");
        message.setActor(actor);
        message.setParam("showUI", showUI);
        message.setParam("requestCode", requestCode);
        // A one-element array lets the anonymous callback set the flag, since a captured local
        // must be effectively final.
        boolean[] done = new boolean[1];
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                done[0] = true;
            }

            @Override
            public void onFailed(FusionMessage msg) {
                done[0] = true;
            }
        });
        FusionBus.getInstance(null).sendMessage(message);
        for (int i = 0; i < 300 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return !message.isFailed();
    }

    @Test
    public void theLoginActorOpensTheSignInScreenOrFailsWithoutItAndTheLogoutActorSignsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // Intents queued by the app's start are popped first, so the next intent read is the login
        // actor's.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        new InitLoginManagerWork().execute(app);
        List<String> told = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        };
        // The action of every login broadcast is recorded in arrival order; the receiver is
        // removed in finally.
        LoginBroadcastHelper.registerLoginReceiver(app, receiver);
        try {
            assertTrue(send("login", true, 9));
            assertEquals(9, LoginUtils.requestCode);
            Intent signIn = shadowOf(app).getNextStartedActivity();
            assertEquals(UserLoginActivity.class.getName(), signIn.getComponent().getClassName());

            assertTrue(send("login", false, 3));
            assertTrue(send("logout", false, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("NOTIFY_LOGIN_FAILED", "NOTIFY_LOGOUT"), told);
        } finally {
            LoginBroadcastHelper.unregisterLoginReceiver(app, receiver);
        }
    }
}
