/*
 * Turns page interaction tracking on through a config file, then starts the config center and
 * tracker tasks. It checks that a page registered with the handler logs one visit record under the
 * UT tag when the page is destroyed.
 */
package com.taobao.trip.flutter.interact;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.tracker.InitUserTrackerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The page interaction tracking of the Flutter pages: with the config center's PIT_ENABLE on, a page registered with
 * its controller has its visits recorded, and the record goes out when the page is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PIPageEventHandlerTest {

    @Test
    public void aRegisteredPageHasItsVisitRecordedWhenItCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        // Written before the config center task runs, so PIT_ENABLE=1 is there when the config
        // loads.
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(),
                "{\"zenvelix_page_interact_config\":{\"PIT_ENABLE\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        new InitConfigCenterTask().execute(app);
        new InitUserTrackerTask().execute(app);
        // Registered before the activity is built, so the handler sees every lifecycle step.
        app.registerActivityLifecycleCallbacks(PIPageEventHandler.getInstance());

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class);
        // Registered on the not-yet-created activity, so the run from create to destroy counts as
        // one visit, which gives PIT_TIMES=1.
        PIPageEventHandler.getInstance().registerListener(page.get(), new PIController());
        page.setup().pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("UT").stream()
                .anyMatch(log -> log.msg.contains("page_interact_record") && log.msg.contains("PIT_TIMES=1")));
    }
}
