package mivevan.android.fcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.jsbridge.Fbridge;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launcher.inittask.PreRunTaskGroup;
import mivevan.android.unicorn.PageJsApiTest;
import mivevan.android.unicorn.WebContainerTest;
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
 * debug page lists the packages through the debug_list_fcache_apps JS API. With the config loaded, InitFCacheTask
 * downloads the packages, and the web container serves a page a package holds from it.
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

    @Test
    public void aMasterConfigWhoseFilesFailedToLoadIsFetchedAgainOnTheNextUpdate() throws Exception {
        // the master config, answered by the gateway call for it, and its files at {pathPrefix}/{kind}/{version}.json
        String master = "{\"t\":\"m3\",\"common\":\"c3\",\"packages\":\"p3\",\"domain\":\"d3\",\"prefetch\":\"f3\","
                + "\"prefixes\":\"x3\",\"modules\":\"o3\",\"pathPrefix\":\"" + host.getUrl() + "\"}";
        serve("mtop.trip.tripwu.pigeon.getTotalConfig", "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":"
                + JSON.toJSONString(Collections.singletonMap("result", master)) + "}");
        serve("common", "{\"t\":\"c3\"}");
        serve("packages", "{\"t\":\"p3\",\"apps\":[]}");
        serve("domain", "{\"t\":\"d3\"}");
        serve("prefetch", "{\"t\":\"f3\"}");
        serve("prefixes", "{\"t\":\"x3\"}");
        serve("modules", "{\"t\":\"o2\"}"); // not the version the master names: the load fails

        Application app = RuntimeEnvironment.getApplication();
        new PreRunTaskGroup().getTaskMap().get("InitFCacheConfigTask").run(app);
        ConfigManagerImpl manager = (ConfigManagerImpl) FCache.sharedConfigManager;
        manager.updateFuture.get(20, TimeUnit.SECONDS);

        // the host serves the right file now: the next update fetches the same master's files again and loads them
        serve("modules", "{\"t\":\"o3\"}");
        manager.updateConfig(true, false);
        manager.updateFuture.get(20, TimeUnit.SECONDS);
        assertEquals("m3", manager.getMasterConfig().version);
        assertEquals("o3", manager.getModulesConfig() == null ? null : manager.getModulesConfig().version);
    }

    @Test
    public void theLaunchDownloadsThePackageWhosePagesAreServedFromIt() throws Exception {
        // the package (abc.json maps page paths to its files) and the config files, kept at /uploads/NAME
        File zip = new File(host.getRoot(), "uploads/hotel.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("abc.json"));
            out.write("{\"cache\":{\"/trip/hotel/index.html\":\"index.html\",\"/trip/hotel/app.js\":\"app.js\"}}".getBytes());
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<p>hotel</p>".getBytes());
            out.putNextEntry(new ZipEntry("app.js"));
        }
        String md5 = StringUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip.toPath())));
        serve("uploads/c2", "{\"t\":\"c2\",\"packageZipPrefix\":\"" + host.getUrl() + "/uploads\"}");
        serve("uploads/p2", "{\"t\":\"p2\",\"apps\":[{\"n\":\"hotel\",\"v\":\"1.0.0\",\"md5\":\"" + md5 + "\",\"type\":0,"
                + "\"flag\":{\"loadType\":2,\"status\":0}}]}");
        serve("uploads/x2", "{\"t\":\"x2\",\"rules\":{\"h5.m.taobao.com/trip/\":{\"hotel/\":\"hotel\"}}}");
        serve("uploads/e2", "{\"t\":\"e2\"}"); // the domain, prefetch and modules configs, all empty
        // the master config, answered by the gateway call for it
        String master = "{\"t\":\"m2\",\"common\":\"c2\",\"packages\":\"p2\",\"domain\":\"e2\",\"prefetch\":\"e2\","
                + "\"prefixes\":\"x2\",\"modules\":\"e2\",\"pathPrefix\":\"" + host.getUrl() + "/uploads\"}";
        serve("mtop.trip.tripwu.pigeon.getTotalConfig", "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":"
                + JSON.toJSONString(Collections.singletonMap("result", master)) + "}");

        Application app = RuntimeEnvironment.getApplication();
        new PreRunTaskGroup().getTaskMap().get("InitFCacheConfigTask").run(app);
        ((ConfigManagerImpl) FCache.sharedConfigManager).updateFuture.get(20, TimeUnit.SECONDS);
        new MainBlockTaskGroup().getTaskMap().get("InitDownloaderTask").run(app);
        new IdleTaskGroup().getTaskMap().get("InitFCacheTask").run(app);
        File page = new File(app.getDir("fcache", 0), "apps/hotel/1.0.0/index.html");
        for (int i = 0; i < 500 && !page.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(page.exists());

        // the web container's page at an address the package holds shows the package's page
        Activity web = WebContainerTest.open("https://h5.m.taobao.com/trip/hotel/index.html?");
        android.webkit.WebView core = WebContainerTest.find(web.getWindow().getDecorView()).getCoreView();
        assertEquals("<p>hotel</p>", shadowOf(core).getLastLoadDataWithBaseURL().data);
        // load_combo: its own answer for a packaged URL, and for one no package holds
        assertTrue(PageJsApiTest.call(core, "load_combo", "{\"url\":\"https://h5.m.taobao.com/trip/hotel/app.js\"}").contains("\"errorCode\":\"-1\""));
        assertTrue(PageJsApiTest.call(core, "load_combo", "{\"url\":\"https://h5.m.taobao.com/trip/other/x.js\"}").contains("\"errorCode\":\"-2\""));
    }
}
