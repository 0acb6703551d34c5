/*
 * Checks, once per parameter row, that an event sent through the user tracker UniApi hands out
 * arrives at the UT listener registry with exactly the expected fields. Each row gives a label, a
 * call made on the tracker and the expected list of field maps as text. The listener records every
 * send as a key-sorted map, so the expected text does not depend on map order. Setup initialises
 * the static context, reads the channel id and only then registers the listener. Teardown
 * unregisters it from the shared registry after each row.
 */
package mivevan.android.tracker;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Each tracker registration, reached as the app reaches it (UniApi's user tracker hands on to the registered
 * trackers): the event it makes reaches the UT listeners, where the debug kit's track plugin reads it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTrackerTest {

    /**
     * The "{0}" pattern names each run by the row's label, which the constructor otherwise
     * ignores; each expected list holds one map, so each call must produce exactly one send, e.g.
     * trackClick gives ARG1 "Button-" plus the button name and EVENTID 2101.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"UTClickTracker", (Consumer<UserTracker>) t -> t.trackClick("Page_Order", "181.order.list.1", "Accept",
                        Map.of("orderId", "42")), "[{ARG1=Button-Accept, EVENTID=2101, orderId=42, spm=181.order.list.1}]"},
                {"UTCustomTracker", (Consumer<UserTracker>) t -> t.trackOriginalCommitEvent("Page_Order", 19999, "refresh", "a1", "a2",
                        Map.of("n", "3")), "[{ARG1=refresh, ARG2=a1, ARG3=a2, EVENTID=19999, PAGE=Page_Order, n=3}]"},
                {"UTExposureTracker", (Consumer<UserTracker>) t -> t.trackExposure("Page_Order", "181.order.list.2", "Banner",
                        Map.of("pos", "1")), "[{ARG1=Banner, EVENTID=2201, PAGE=181.order.list.2, expdata=[{\"exargs\":{\"pos\":\"1\"},\"spm\":\"Page_Order\"}], pos=1, spm=Page_Order}]"},
                {"OtherTrackerImpl", (Consumer<UserTracker>) t -> t.trackCommitEvent("order_done", "Page_Order", Map.of("ok", "1")), "[{ARG1=order_done, EVENTID=19999, PAGE=Page_Order, ok=1}]"},
        });
    }

    /**
     * One entry per send, in arrival order; an instance field, so each parameterised run starts
     * with an empty list.
     */
    private final List<String> seen = new ArrayList<>();
    private final UTTrackerListener listener = new UTTrackerListener() {
        @Override
        public String trackerListenerName() {
            return "user_tracker_test";
        }

        @Override
        public void send(UTTracker tracker, Map<String, String> fields) {
            // Copying into a TreeMap sorts the keys, so the text comes out in a fixed order such
            // as ARG1, EVENTID, orderId, spm, matching the rows.
            seen.add(new TreeMap<>(fields).toString());
        }
    };

    private final Consumer<UserTracker> call;
    private final String expected;

    public UserTrackerTest(String job, Consumer<UserTracker> call, String expected) {
        this.call = call;
        this.expected = expected;
    }

    @Before
    public void listen() {
        // UniApi's services are reached only after the static context holds the application.
        mivevan.android.context.StaticContext.init(org.robolectric.RuntimeEnvironment.getApplication());
        // the first read of the channel id reports it, once a process: done before listening
        UniApi.getEnvironment().getTtid();
        UTTrackerListenerMgr.getInstance().registerListener(listener);
    }

    @After
    public void stopListening() {
        // The listener manager is a process-wide singleton, so without this each run's listener
        // would stay registered into the later rows.
        UTTrackerListenerMgr.getInstance().unregisterListener(listener);
    }

    @Test
    public void theEventReachesTheTrackListeners() {
        Robolectric.buildActivity(android.app.Activity.class).setup();
        call.accept(UniApi.getUserTracker());
        // An empty list prints as "[]", so a call that sends nothing fails here, as does one that
        // sends twice.
        assertEquals(expected, String.valueOf(seen));
    }
}
