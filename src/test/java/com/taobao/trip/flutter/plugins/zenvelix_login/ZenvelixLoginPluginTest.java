package com.taobao.trip.flutter.plugins.zenvelix_login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.trip.flutter.InitFlutterWorkTest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.loginIml.LoginImlTest;
import mtopsdk.server.GatewayRule;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sign-in that the Dart side asks for on the "zenvelix_login" channel: the app's sign-in screen opens, and signing in
 * there answers the call and reaches the Dart side as loginNotify, through the plugin's app-wide receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixLoginPluginTest {

    @Rule
    public GatewayRule answers = new GatewayRule();

    @Test
    public void signingInThatTheDartSideAskedForAnswersItsCallAndTellsDart() throws Exception {
        FlutterEngine engine = InitFlutterWorkTest.engine();
        List<Object> answer = InitFlutterWorkTest.call(engine, "zenvelix_login", "login", "{\"requestCode\":-1,\"showUI\":true}");
        List<Object> toDart = new CopyOnWriteArrayList<>();
        // the Dart side's own listener on the channel, from here on
        new MethodChannel(engine.getDartExecutor(), "zenvelix_login").setMethodCallHandler((call, result) -> toDart.add(call.arguments));

        LoginImlTest.signInOnTheForm();
        LoginImlTest.settleUntil(() -> !answer.isEmpty() && !toDart.isEmpty());

        assertEquals(List.of("success", "success"), answer);
        assertEquals(List.of(Map.of("type", "NOTIFY_LOGIN_SUCCESS", "requestCode", "-1")), toDart);
    }

    @Test
    public void aLoginCallWithoutShowUIIsAnsweredOnceEvenWhenASignInFollows() throws Exception {
        // an engine of its own, so that FlutterBoost's engine is still made by the test that signs in on the form
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null);
        List<Object> answer = InitFlutterWorkTest.call(engine, "zenvelix_login", "login", "{\"requestCode\":-1}");

        LoginBroadcastHelper.sendLoginBroadcast(RuntimeEnvironment.getApplication(), LoginAction.NOTIFY_LOGIN_SUCCESS, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("error", "-2", "login error"), answer);
    }
}
