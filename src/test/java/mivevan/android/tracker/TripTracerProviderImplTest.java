/*
 * Writes the trip-tracker namespace into the config file, runs the config center and user tracker
 * launch tasks, then asks the provider registered in GetIt for tracers. tracer_config is a JSON
 * string whose default entry (bid trip, sampleRate 0.2) serves any tracer name without its own
 * entry, while the fcache entry sets its own bid. The first test also checks that a tracer is
 * reused per name and that, once tracer_enabled is off and settings are reread, no new tracer is
 * built. The second checks that a span built on the fcache tracer carries the tracer's name as
 * _traceCode.
 */
package mivevan.android.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tracer provider as FCache's downloads reach it (GetIt), set up by the launch's tracking and config tasks, with
 * its switch and per-tracer settings read from the config center's namespace "trip-tracker".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripTracerProviderImplTest {

    private static void settings(boolean enabled) throws Exception {
        // tracer_enabled is stored as the string "true" or "false", and tracer_config as a JSON
        // string nested inside the namespace object.
        JSONObject tracker = new JSONObject().put("tracer_enabled", String.valueOf(enabled))
                .put("tracer_config", "{\"default\":{\"bid\":\"trip\",\"sampleRate\":0.2},\"fcache\":{\"bid\":\"fcache_bid\"}}");
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "orange_config.json").toPath(),
                new JSONObject().put("trip-tracker", tracker).toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aTracerTakesItsOwnSettingsOverTheDefaultOnesWhileTheSwitchIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        settings(true);
        new InitConfigCenterTask().execute(app);
        new InitUserTrackerTask().execute(app);
        TripTracerProvider provider = GetIt.getService(TripTracerProvider.class);

        Tracer fcache = provider.getTracer("fcache");
        assertEquals("fcache_bid", fcache.getResources().get("_w_bid"));
        assertEquals("fcache", fcache.getResources().get("_traceName"));
        // A second request for the same name returns the very same instance.
        assertSame(fcache, provider.getTracer("fcache"));
        // order has no entry of its own, so it takes the default bid trip.
        assertEquals("trip", provider.getTracer("order").getResources().get("_w_bid"));

        settings(false);
        // hotel was never requested before, so no earlier tracer can answer for it once the switch
        // is off.
        OrangeConfig.getInstance().b(); // back in the foreground: the settings are read again
        assertNull("no tracer is built while the switch is off", provider.getTracer("hotel"));
    }

    @Test
    public void aTracersSpansAreExportedUnderItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        settings(true);
        new InitConfigCenterTask().execute(app);
        new InitUserTrackerTask().execute(app);

        Span span = new SpanBuilder("load", GetIt.getService(TripTracerProvider.class).getTracer("fcache")).build();
        span.toMap();
        assertEquals("fcache", span.getResource("_traceCode"));
    }
}
