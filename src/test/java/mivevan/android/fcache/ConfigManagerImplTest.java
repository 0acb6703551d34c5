package mivevan.android.fcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.Fbridge;
import mivevan.android.launcher.inittask.PreRunTaskGroup;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * FCache's config manager past its setup: the launch's InitFCacheConfigTask fetches the master config from the host
 * of the fcache_host setting (the gateway call for it answers nothing), then each config file it names, and the
 * debug page lists the packages through the debug_list_fcache_apps JS API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerImplTest {

    @Rule
    public GatewayRule host = new GatewayRule();

    private void serve(String name, String json) throws Exception {
        Files.write(new File(host.getRoot(), name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void pointTheSettingAtTheHost() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        MetaData.loadMetaData().putString("fcache_host", host.getUrl()); // the setting, pointed at this run's server
    }

    @Test
    public void theMasterConfigAtTheHostIsFetchedAndItsPackagesListed() throws Exception {
        // {host}/ebk/android/main.json, then {pathPrefix}/{kind}/{version}.json
        serve("ebk", "{\"t\":\"m1\",\"common\":\"c1\",\"packages\":\"p1\",\"domain\":\"d1\",\"prefetch\":\"f1\","
                + "\"prefixes\":\"x1\",\"modules\":\"o1\",\"pathPrefix\":\"" + host.getUrl() + "\"}");
        serve("common", "{\"t\":\"c1\"}");
        serve("packages", "{\"t\":\"p1\",\"apps\":[{\"n\":\"hotel_order\",\"v\":\"1.2.0\",\"type\":0}]}");
        serve("domain", "{\"t\":\"d1\",\"whitelist\":[\"merchant.example\"]}");
        serve("prefetch", "{\"t\":\"f1\"}");
        serve("prefixes", "{\"t\":\"x1\"}");
        serve("modules", "{\"t\":\"o1\"}");

        Application app = RuntimeEnvironment.getApplication();
        new PreRunTaskGroup().getTaskMap().get("InitFCacheConfigTask").run(app);
        ConfigManagerImpl manager = (ConfigManagerImpl) FCache.sharedConfigManager;
        assertEquals(Boolean.TRUE, manager.updateFuture.get(20, TimeUnit.SECONDS));
        assertEquals("m1", manager.getMasterConfig().version);
        assertTrue(FCache.isInitialized());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("ok:{\"apps\":[{\"name\":\"hotel_order\",\"version\":\"1.2.0\",\"status\":0}],\"ret\":\"success\"}",
                Fbridge.call(page, "debug_list_fcache_apps", "{}"));
    }
}
