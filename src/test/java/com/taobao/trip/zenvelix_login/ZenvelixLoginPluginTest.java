/*
 * Attaches the plugin to a Flutter engine and invokes the login method on the plugin's channel
 * through a helper that returns a list of replies. It then sends the login success broadcast and
 * idles the main looper. After that the list must hold two success entries.
 */
package com.taobao.trip.zenvelix_login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.trip.flutter.InitFlutterWorkTest;

import java.util.List;

import mivevan.android.context.StaticContext;
import mtopsdk.server.GatewayRule;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sign-in that the Dart side asks for on the "zenvelix_login" channel, through this plugin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixLoginPluginTest {

    @Rule
    public GatewayRule answers = new GatewayRule();

    @Test
    public void aLoginCallIsAnsweredWhenTheSignInEnds() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null);
        engine.getPlugins().add(new ZenvelixLoginPlugin());
        // The JSON argument carries requestCode 5 and showUI true. The returned list is read only
        // after the broadcast has been handled.
        List<Object> answer = InitFlutterWorkTest.call(engine, "zenvelix_login", "login", "{\"requestCode\":5,\"showUI\":true}");

        LoginBroadcastHelper.sendLoginBroadcast(RuntimeEnvironment.getApplication(), LoginAction.NOTIFY_LOGIN_SUCCESS, null);
        // Idling delivers the login broadcast, which the plugin turns into the replies checked
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("success", "success"), answer);
    }
}
