/*
 * Runs one parameterized row per tracker: each test builds a resumed activity, enters it as
 * Page_Order with orderId 42 through UniApi's user tracker, applies the row's function to the
 * tracker and page, and compares the result with the row's expected value. A UT tracker listener,
 * registered before and unregistered after each test, appends EVENTID:PAGE:orderId for every event
 * sent to the static EVENTS list, which setup clears, so rows can read the events the page
 * produced. Rows cover the page leave event, the alarm center's page and extras, a pushed alarm
 * page config, spm update listeners, fpt merging, tab pages and dialog texts.
 */
package mivevan.android.tracker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.Html;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.StaticContext;
import mivevan.android.tracker.spm.SpmLifecycleManager;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page, tab and fpt trackers as a page reaches them, through UniApi's user tracker: each gives its result (the UT
 * page event, the alarm center's page, the spm listeners' update, the page's fpt, the tab's page name).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class PageTrackersTest {

    /**
     * The first column only labels the row through {0}; the constructor drops it.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"UTPageTracker", (BiFunction<UserTracker, Activity, Object>) (t, page) -> {
                    // Leaving the page sends event 2001, and the last recorded event must still
                    // carry the name and orderId given at trackPageEnter: 2001:Page_Order:42.
                    t.trackPageLeave(page);
                    return EVENTS.get(EVENTS.size() - 1);
                }, "2001:Page_Order:42"},
                {"AlarmReportPageTracker", (BiFunction<UserTracker, Activity, Object>) (t, page) ->
                        AlarmReportCenter.Holder.instance.getPageName() + AlarmReportCenter.Holder.instance.getExtras(),
                        "Page_Order{orderId=42}"},
                // a page config pushed for the entered page's name is the alarm center's page
                {"AlarmReportCenter", (BiFunction<UserTracker, Activity, Object>) (t, page) -> alarmPageConfig(page),
                        "Page_Order"},
                {"SpmLifecycleNotifyImpl", (BiFunction<UserTracker, Activity, Object>) (t, page) -> {
                    List<String> spm = new ArrayList<>();
                    // Records whether the updated activity is the tracked page together with the
                    // spm passed, so one update for this page yields "true:181.order.0.0".
                    SpmLifecycleManager.getInstance().addUpdateListener((activity, spmCnt) -> spm.add((activity == page) + ":" + spmCnt));
                    t.updatePageSpmCnt(page, "181.order.0.0");
                    return spm;
                }, Arrays.asList("true:181.order.0.0")},
                {"UTFptTracker", (BiFunction<UserTracker, Activity, Object>) (t, page) ->
                        t.mergeFpt(page, "ftid(1)frk(2)", "ftid(3)"), "frk(2)ftid(3)"},
                {"UTTabAsPageTracker", (BiFunction<UserTracker, Activity, Object>) (t, page) -> {
                    // The expected value shows the tab tracked as a page named Page_ plus the tab
                    // name: Tab_Hotel gives Page_Tab_Hotel.
                    t.trackTabPage("Tab_Hotel", "181.tab.0.0");
                    return t.getTrackContext().getPageName();
                }, "Page_Tab_Hotel"},
                // a dialog on the page tracks its texts, styled ones too
                {"DialogTrackUtils", (BiFunction<UserTracker, Activity, Object>) (t, page) -> {
                    // Only events sent after the dialog shows are compared; the expected one is
                    // 19999 on Page_Order with no orderId field.
                    int before = EVENTS.size();
                    new AlertDialogBuilder(page).setTitle("退房").setMessage(Html.fromHtml("确认<b>退房</b>？")).show();
                    return EVENTS.subList(before, EVENTS.size());
                }, Arrays.asList("19999:Page_Order:null")},
        });
    }

    /**
     * Static so the row lambdas, built in a static method, can read it; it outlives each test,
     * hence the clear in setup.
     */
    static final List<String> EVENTS = new ArrayList<>();
    private final UTTrackerListener listener = new UTTrackerListener() {
        @Override
        public String trackerListenerName() {
            return "page_trackers_test";
        }

        @Override
        public void send(UTTracker tracker, Map<String, String> fields) {
            // A field missing from the event appears as null in the recorded string.
            EVENTS.add(fields.get("EVENTID") + ":" + fields.get("PAGE") + ":" + fields.get("orderId"));
        }
    };

    private final BiFunction<UserTracker, Activity, Object> call;
    private final Object expected;

    public PageTrackersTest(String job, BiFunction<UserTracker, Activity, Object> call, Object expected) {
        this.call = call;
        this.expected = expected;
    }

    @Before
    public void listen() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        EVENTS.clear();
        UTTrackerListenerMgr.getInstance().registerListener(listener);
    }

    @After
    public void stopListening() {
        UTTrackerListenerMgr.getInstance().unregisterListener(listener);
    }

    private static String alarmPageConfig(Activity page) {
        try {
            // Pushes an alarm_report_config with enable on and a biz_page map whose order entry
            // holds spmCnt 181.order.0.0 and pageName Page_Order.
            Files.write(new File(page.getFilesDir(), "orange_config.json").toPath(), ("{\"alarm_report_config\":{\"enable\":"
                    + "\"true\",\"biz_page\":\"{\\\"order\\\":[{\\\"spmCnt\\\":\\\"181.order.0.0\\\",\\\"pageName\\\":\\\"Page_Order\\\"}]}\"}}")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The row function is a BiFunction, which cannot throw a checked IOException.
            throw new UncheckedIOException(e);
        }
        // The config center is set up again from the file just written, then the alarm center
        // registers its listener before its page config is read.
        OrangeConfig.getInstance().a(page.getApplication(), new OConfig.Builder().a());
        AlarmReportCenter.Holder.instance.registerConfigListener();
        return AlarmReportCenter.Holder.instance.getPageConfig().getUrl();
    }

    @Test
    public void thePageReachesTheTracker() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("orderId", "42");
        UserTracker tracker = UniApi.getUserTracker();
        // Every row depends on this entry: the page name Page_Order and orderId 42 appear in the
        // expected values.
        tracker.trackPageEnter(page, "Page_Order", args);
        // equals compares strings and lists alike, so rows may return either.
        assertEquals(expected, call.apply(tracker, page));
    }
}
