package com.zenvelix.android.performancev2.pstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.zenvelix.android.performance.PagePerformanceKitTest;
import com.zenvelix.android.performancev2.pstate.net.ConnectionClassManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    public GatewayRule gateway = new GatewayRule();

    private Activity page;

    @Before
    public void buildTheKit() throws Exception {
        page = PagePerformanceKitTest.buildTheKit(gateway.getRoot(), "[{\"biz\":\"hotel\",\"enable\":true}]", "hotel");
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void thePageCacheAnswersAndALowBatteryTurnsTheStateBad() throws Exception {
        assertEquals("ok:{\"name\":\"West Lake Inn\"}", PagePerformanceKitTest.cacheAndRead(page, "hotel"));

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

        // Low and discharging, unplugged: bad as well (shown on a manager of its own, as the shared one stays bad)
        Constructor<MobileStateManager> create = MobileStateManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        MobileStateManager unplugged = create.newInstance();
        List<MobileState.State> unpluggedStates = new ArrayList<>();
        unplugged.setStateListener(unpluggedStates::add);
        unplugged.new BatteryReceiver().onReceive(page, battery(3, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ConnectionClassManager.getInstance().reset();
        ConnectionClassManager.getInstance().addBandwidth(1_000_000, 1000);
        assertEquals(List.of(MobileState.State.BAD), unpluggedStates);
    }
}
