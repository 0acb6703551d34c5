package com.zenvelix.android.datagateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.trip.push.SysNotificationSettingAgentActivity;
import com.zenvelix.android.datagateway.constants.OpenAppType;
import com.zenvelix.android.datagateway.utils.IntentParserUtils;

import mivevan.android.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app's launch (launchman, registered for the activity callbacks by EBKApplication) feeds the flow gateway: the
 * first screen is the cold start, every later one marks the launch warm, and when the last screen stops a link or push
 * open is forgotten (the next open counts as from the launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class DataGatewayTest {

    @Test
    public void theLaunchMarksWarmScreensAndTheBackground() {
        shadowOf(Looper.getMainLooper()).idle();
        DataGateway gateway = DataGateway.getInstance();
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertFalse(gateway.isWarmLaunch());

        gateway.setLastOpenAppType(OpenAppType.PUSH);
        ActivityController<SysNotificationSettingAgentActivity> next = Robolectric.buildActivity(SysNotificationSettingAgentActivity.class).setup();
        assertTrue(gateway.isWarmLaunch());
        assertTrue(gateway.isOpenAppByLink());

        next.pause().stop();
        assertEquals(OpenAppType.PUSH, gateway.getLastOpenAppType());
        home.pause().stop();
        assertEquals(OpenAppType.BY_LAUNCHER, gateway.getLastOpenAppType());
        assertFalse(gateway.isOpenAppByLink());
    }

    @Test
    @Config(application = Application.class)
    public void aSmartBannerLinkWhoseParamsAreNotJsonStillCountsAsALinkOpen() {
        DataGateway gateway = DataGateway.getInstance();
        gateway.setLastOpenAppType(OpenAppType.BY_LAUNCHER);
        IntentParserUtils.parseParams("taobaotravel://smartbanner?params=hotel&trip_link_id=abc");
        assertEquals(OpenAppType.DP_LINK, gateway.getLastOpenAppType());
    }
}
