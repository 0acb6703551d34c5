package com.zenvelix.android.performancev2.pstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.pstate.net.ConnectionClassManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mivevan.android.jsbridge.Fbridge;
import mtopsdk.server.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page's first performance_kit call builds the page performance kit: it fetches its biz configs from the gateway,
 * caches what the page hands it for an enabled biz, and registers the device-state battery receiver: a nearly empty
 * battery that is not charging turns every later bandwidth change into the BAD state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MobileStateManagerTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private GatewayServer gateway;
    private Activity page;

    @Before
    public void openPage() throws Exception {
        String configList = "[{\"biz\":\"hotel\",\"enable\":true}]";
        String module = ("{\"configList\":" + configList + "}").replace("\"", "\\\"");
        Files.write(new File(served.getRoot(), "mtop.zenvelix.performance.getConfig.json").toPath(),
                ("{\"api\":\"mtop.zenvelix.performance.getConfig\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"module\":\"" + module + "\"}}").getBytes(StandardCharsets.UTF_8));
        gateway = GatewayServer.start(0, served.getRoot());
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + gateway.getPort());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(Fbridge.call(page, "performance_kit", "{\"method\":\"unregister\",\"biz\":\"hotel\"}"));
        for (int i = 0; i < 500 && PerformanceKit.getInstance().getConfigByBiz("hotel") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(PerformanceKit.getInstance().getAllBizs().contains("hotel"));
    }

    @After
    public void stopGateway() {
        System.clearProperty("mtop.baseUrl");
        gateway.stop();
    }

    private String cacheAndRead(String biz) throws Exception {
        assertNull(Fbridge.call(page, "performance_kit", "{\"method\":\"set_cache_data\",\"biz\":\"" + biz
                + "\",\"primary_key\":\"h-7\",\"type\":\"detail\",\"data\":\"{\\\"name\\\":\\\"West Lake Inn\\\"}\"}"));
        return Fbridge.call(page, "performance_kit",
                "{\"method\":\"get_cache_data\",\"biz\":\"" + biz + "\",\"primary_key\":\"h-7\",\"type\":\"detail\"}");
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void thePageCacheAnswersAndALowBatteryTurnsTheStateBad() throws Exception {
        assertEquals("ok:{\"name\":\"West Lake Inn\"}", cacheAndRead("hotel"));

        List<MobileState.State> states = new ArrayList<>();
        MobileStateManager.getInstance().setStateListener(states::add);
        ConnectionClassManager.getInstance().reset();
        // Low but charging: the bandwidth decides
        RuntimeEnvironment.getApplication().sendBroadcast(battery(3, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectionClassManager.getInstance().addBandwidth(1_000_000, 1000); // 8000 kbps: EXCELLENT
        // Low and not charging: bad from now on
        RuntimeEnvironment.getApplication().sendBroadcast(battery(3, BatteryManager.BATTERY_STATUS_NOT_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectionClassManager.getInstance().reset();
        ConnectionClassManager.getInstance().addBandwidth(1_000_000, 1000);
        assertEquals(List.of(MobileState.State.GOOD, MobileState.State.BAD), states);
    }
}
