package com.zenvelix.android.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenvelix.android.performancev2.PerformanceKit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.jsbridge.Fbridge;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The page performance kit caches for a biz only when its config, fetched from the gateway, switches it on for this
 * app: enabled, for Android, and needing no newer app version (the enabled case is in MobileStateManagerTest). A page's
 * mtop call of an api that a biz's config lists as its trigger pre-requests that biz.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PagePerformanceKitTest {

    @Rule
    public GatewayRule gateway = new GatewayRule();

    private Activity page;

    /** Serves the biz configs on the stand-in gateway; a page's first performance_kit call builds the kit, which fetches them. */
    public static Activity buildTheKit(File served, String configList, String lastBiz) throws Exception {
        String module = ("{\"configList\":" + configList + "}").replace("\"", "\\\"");
        Files.write(new File(served, "mtop.zenvelix.performance.getConfig.json").toPath(),
                ("{\"api\":\"mtop.zenvelix.performance.getConfig\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"module\":\"" + module + "\"}}").getBytes(StandardCharsets.UTF_8));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(Fbridge.call(page, "performance_kit", "{\"method\":\"unregister\",\"biz\":\"hotel\"}"));
        for (int i = 0; i < 500 && PerformanceKit.getInstance().getConfigByBiz(lastBiz) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(PerformanceKit.getInstance().getAllBizs().contains(lastBiz));
        return page;
    }

    public static String cacheAndRead(Activity page, String biz) throws Exception {
        assertNull(Fbridge.call(page, "performance_kit", "{\"method\":\"set_cache_data\",\"biz\":\"" + biz
                + "\",\"primary_key\":\"h-7\",\"type\":\"detail\",\"data\":\"{\\\"name\\\":\\\"West Lake Inn\\\"}\"}"));
        return Fbridge.call(page, "performance_kit",
                "{\"method\":\"get_cache_data\",\"biz\":\"" + biz + "\",\"primary_key\":\"h-7\",\"type\":\"detail\"}");
    }

    @Before
    public void openPage() throws Exception {
        page = buildTheKit(gateway.getRoot(), "[{\"biz\":\"hotel\",\"enable\":true,\"trigger\":[{\"api\":\"mtop.trip.hotel.list\"}]},"
                + "{\"biz\":\"flight\",\"enable\":true,\"nativeVer\":\"99.0\"},{\"biz\":\"train\",\"enable\":true,\"platform\":\"ios\"}]", "train");
    }

    @Test
    public void aBizNeedingANewerAppAnotherPlatformOrWithoutConfigCachesNothing() throws Exception {
        assertEquals("error:-1:{}", cacheAndRead(page, "flight"));
        assertEquals("error:-1:{}", cacheAndRead(page, "train"));
        assertEquals("error:-1:{}", cacheAndRead(page, "spa"));
    }

    @Test
    public void aPagesMtopCallOfATriggerApiPreRequestsItsBiz() throws Exception {
        Fbridge.call(page, "mtop", "{\"api\":\"mtop.trip.hotel.list\",\"v\":\"1.0\",\"data\":{}}");
        boolean fired = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PerformanceKit")) {
            fired |= "preRequest hotel".equals(item.msg);
        }
        assertTrue(fired);
    }
}
