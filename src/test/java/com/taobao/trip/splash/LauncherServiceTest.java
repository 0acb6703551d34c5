/*
 * Serves a canned gateway answer for the splash API from a JSON file in the gateway rule's root.
 * It then sends the splash service its request message over the fusion bus. Finally it polls the
 * splash cache until the stored items contain the banner id from that answer. Both static context
 * holders are given the application before each test.
 */
package com.taobao.trip.splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.splash.cache.SplashCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The splash service as the older fusion bus reaches it: "splash_service" (the manifest's meta-data, LauncherService)
 * and its actor "splash_request_actor" ask the gateway (through "networkService") for the splash data and keep it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherServiceTest {

    @Rule
    public GatewayRule answers = new GatewayRule();

    @Before
    public void attachTheApp() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        mivevan.android.context.StaticContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSplashServiceKeepsTheGatewaysSplashItems() throws Exception {
        // The file is named after the API it answers, and its data object carries one banner with
        // id summer-rooms, which the loop and the assertion look for.
        Files.write(new File(answers.getRoot(), "mtop.trip.splash.getSplashData.json").toPath(),
                ("{\"api\":\"mtop.trip.splash.getSplashData\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                        + "{\"cache_splash_data60\":{\"banner\":[{\"id\":\"summer-rooms\",\"href\":\"page://hotel_orders\"}]}}}")
                        .getBytes(StandardCharsets.UTF_8));

        FusionBus.getInstance(RuntimeEnvironment.getApplication())
                .sendMessage(new FusionMessage("splash_service", "splash_request_actor"));

        SplashCache cache = SplashCache.getInstance(RuntimeEnvironment.getApplication());
        // Up to 1000 rounds of idling and 10 ms sleeps gives the request about ten seconds to
        // complete. String.valueOf turns a null item list into "null", so the check does not throw
        // before anything is kept.
        for (int i = 0; i < 1000 && !String.valueOf(cache.getSplashItems()).contains("summer-rooms"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The item text is the failure message, so a failed run shows what the cache actually
        // holds.
        assertTrue(cache.getSplashItems(), String.valueOf(cache.getSplashItems()).contains("\"id\":\"summer-rooms\""));
    }
}
