/*
 * Tests the config center that UniApi returns, fed from a settings JSON file in the app's files
 * folder. settings() overwrites that file; start() writes it, starts the client on the application
 * and returns the center. The tests cover a listener that gets the current value and later
 * changes, a config group loaded from the settings and then reloaded from a local cache, and typed
 * reads that fall back to the caller's default.
 */
package mivevan.android.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.fcache.FCacheConfig;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config center as the app reaches it (UniApi -> GetIt -> ConfigCenterImpl) over the orange settings file. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterImplTest {

    /**
     * Each test rewrites the same settings file through this application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void settings(String json) throws Exception {
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the orange client on this application, as InitConfigCenterTask does once per process. */
    private ConfigCenter start(String json) throws Exception {
        // The file is written before the client starts, so the first read sees these settings.
        settings(json);
        OrangeConfig.getInstance().a(app, new OConfig.Builder().a());
        return UniApi.getConfigCenter();
    }

    @Test
    public void aListenerGetsTheSettingsValueAndItsChanges() throws Exception {
        ConfigCenter center = start("{\"zenvelix_test\":{\"mode\":\"fast\"}}");
        List<String> got = new CopyOnWriteArrayList<>();

        // The listener is told the current value as soon as it is added, so the list starts with
        // "fast" rather than the default "slow".
        center.addConfigListener("zenvelix_test", "mode", "slow", got::add);
        assertEquals("fast", center.getString("zenvelix_test", "mode", "slow"));

        // Rewriting the file alone tells no listener; the list grows only after the client reads
        // the settings again.
        settings("{\"zenvelix_test\":{\"mode\":\"eco\"}}");
        OrangeConfig.getInstance().b(); // the app back in the foreground reads the settings again
        assertEquals(List.of("fast", "eco"), got);
        assertEquals("eco", center.getString("zenvelix_test", "mode", "slow"));
    }

    /** An orange config group (FCache's settings) is filled from its namespace, from the settings or the local cache. */
    @Test
    public void anOrangeConfigGroupReadsItsNamespaceFromTheSettingsAndFromTheLocalCache() throws Exception {
        // Cast to the implementation to reach loadFromLocalCache. The skip_host value is a JSON
        // string that holds an array of patterns.
        ConfigCenterImpl center = (ConfigCenterImpl) start("{\"fcache\":{\"grayLevel\":\"100\",\"skip_host\":\"[\\\"^blocked\\\"]\"}}");

        FCacheConfig config = FCacheConfig.getInstance(); // loads itself through UniApi.getConfigCenter().loadConfig
        // "^blocked" matches blocked.example but not cached.example, though both URLs start with
        // "https".
        assertTrue(config.shouldSkipUrl("https://blocked.example/a"));
        assertFalse(config.shouldSkipUrl("https://cached.example/a"));

        // The cached copy is kept under the key "data" in the "fcache" preferences and names a
        // different pattern.
        FSharedPreferences.getPreferences("fcache").edit()
                .putString("data", "{\"grayLevel\":\"100\",\"skip_host\":\"[\\\"^cached\\\"]\"}").commit();
        // Reloading from the cache replaces the skip rule, so blocked.example is no longer skipped
        // and cached.example is.
        center.loadFromLocalCache(config);
        assertTrue(config.shouldSkipUrl("https://cached.example/a"));
        assertFalse(config.shouldSkipUrl("https://blocked.example/a"));
    }

    @Test
    public void typedReadsFallBackToTheDefaultOnMissingOrUnreadableValues() throws Exception {
        // Each value is held as a string, and the typed reads parse it.
        ConfigCenter center = start("{\"zenvelix_types\":{\"count\":\"12\",\"bad\":\"twelve\",\"on\":\"TRUE\","
                + "\"yes\":\"yes\",\"ratio\":\"0.5\"}}");

        assertEquals(12, center.getInt("zenvelix_types", "count", 3));
        // "twelve" can't be parsed, so the default 3 comes back, as it does for a missing key.
        assertEquals(3, center.getInt("zenvelix_types", "bad", 3));
        assertEquals(3, center.getInt("zenvelix_types", "missing", 3));
        // "TRUE" in capitals reads as true.
        assertTrue(center.getBoolean("zenvelix_types", "on", false));
        // A present value that isn't true reads as false rather than the default: "yes" with
        // default true gives false.
        assertFalse(center.getBoolean("zenvelix_types", "yes", true));
        assertTrue(center.getBoolean("zenvelix_types", "missing", true));
        assertEquals(0.5, center.getDouble("zenvelix_types", "ratio", 1), 0);
        // An unparsable double returns the default 1.0.
        assertEquals(1.0, center.getDouble("zenvelix_types", "bad", 1), 0);
        // An unknown namespace returns the default as well.
        assertEquals("dflt", center.getString("no_such_namespace", "count", "dflt"));
    }
}
