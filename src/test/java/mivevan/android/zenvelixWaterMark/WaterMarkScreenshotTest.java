/*
 * An end-to-end test of screenshot uploads. It writes a config file switching screenshot tracking
 * on, loads it, and runs the watermark and screenshot-manager launch tasks. It registers the
 * lifecycle callback and opens a tracked page with an spm. A tracker listener then collects upload
 * events while a media-store change is announced. The main looper is polled until one event
 * arrives, and it must report success. Because the detector and the foreground flag are shared
 * static state, the @After method resets both.
 */
package mivevan.android.zenvelixWaterMark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.app.screenshot.InitScreenshotManager;
import com.taobao.trip.common.app.screenshot.ScreenshotManager;
import com.taobao.trip.common.util.Utils;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.lifeRecycle.ActivityInstanceCallback;
import mivevan.android.uniapi.UniApi;
import mtopsdk.server.GatewayRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * WaterMarkScreenshotTrackImpl as the app reaches it: screenshot tracking switched on in the config center, the
 * launch task starts ScreenshotManager, a new image in the media store while the app is in front (as the app's
 * lifecycle callback tells) is a screenshot, and the listener uploads it to the gateway and reports the upload as done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaterMarkScreenshotTest {

    /**
     * Serves the gateway's answers on this machine for each test and points mtop.baseUrl at it
     * until the test ends.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @After
    public void stop() {
        // Both are reached through static members, so without this reset a later test would
        // inherit a running detector and an app marked as in front.
        ScreenshotManager.getInstance().stopDetect();
        Utils.mIsApplicationOnForcekground = false;
    }

    @Test
    public void aScreenshotIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        // whiteSpmList "*" admits any spm, and screenTracker turns on the screenshot part.
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(),
                "{\"zenvelix_water_mark\":{\"isEnable\":\"true\",\"screenTracker\":\"true\",\"whiteSpmList\":\"*\",\"prefix\":\"t\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        // Loaded after the file is written, so the settings read include the watermark block.
        OrangeConfig.getInstance().a(app, new OConfig.Builder().a());
        new WaterMarkTask().execute(app);
        new InitScreenshotManager().execute(app);
        // Registered before the page is built, so the callback sees that activity come to the
        // front.
        app.registerActivityLifecycleCallbacks(ActivityInstanceCallback.getInstance());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("spm", "181.order.0.0");
        UniApi.getUserTracker().trackPageEnter(page, "Page_Order", args);
        UniApi.getUserTracker().updatePageSpmCnt(page, "181.order.0.0");
        shadowOf(Looper.getMainLooper()).idle();
        // A copy-on-write list, so adds from the listener and the loop's reads can interleave
        // without locking.
        List<String> seen = new CopyOnWriteArrayList<>();
        UTTrackerListenerMgr.getInstance().registerListener(new UTTrackerListener() {
            @Override
            public String trackerListenerName() {
                return "screenshot_test";
            }

            @Override
            public void send(UTTracker tracker, Map<String, String> fields) {
                // Keeps only upload events and copies their fields into a TreeMap, so keys print
                // in sorted order.
                if ("mitan.screenshot_upload".equals(fields.get("ARG1"))) {
                    seen.add(new TreeMap<>(fields).toString());
                }
            }
        });

        // An image URI with an id appended is announced as changed, which the detector takes as a
        // new image.
        app.getContentResolver().notifyChange(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("42").build(), null);
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time and
        // stopping at the first event.
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one upload event must arrive, and it must carry success=1; the message lists
        // every event seen.
        assertTrue(seen.toString(), seen.size() == 1 && seen.get(0).contains("success=1"));
    }
}
