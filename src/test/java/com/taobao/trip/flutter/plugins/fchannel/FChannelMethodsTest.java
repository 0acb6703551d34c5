/*
 * Checks each native channel method that the Dart side calls by name. Before each row, the
 * launch's InitFChannelTask fills FMethodManagerDefault.methodMap, and a plain activity is pushed
 * onto RunningPageStack as the top page. The single test looks up the row's method by name, calls
 * it with the row's JSON string or null, and hands the returned string and the page to the row's
 * check. Each check either parses the answer as JSON or inspects the page's result, the started
 * activities, the main looper's queue or the Robolectric log.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.fchannel.FMethodManagerDefault;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherActivity;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launchman.inittask.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * The Dart side reaches a channel method by its name in the method map that the launch's block group fills; each
 * row calls one method with its own parameter as the Dart side does and checks the answer or the effect on the
 * top page.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class FChannelMethodsTest {

    /**
     * Each row is a method name, a parameter string and a check. The name alone labels the run, so
     * the two back rows carry the same label.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // fastjson's JSONObject compares as a map, so key order in an answer does not matter for
        // the rows that compare whole objects.
        return Arrays.asList(new Object[][]{
                {"appInfo", "{}", (BiConsumer<String, Activity>) (answer, page) -> {
                    // Only these three fields are checked: cpuCount must equal the JVM's processor
                    // count, and the other two are fixed strings.
                    JSONObject info = JSON.parseObject(answer);
                    assertEquals("-1", info.getString("simCardCount"));
                    assertEquals("" + Runtime.getRuntime().availableProcessors(), info.getString("cpuCount"));
                    assertEquals("3", info.getString("env"));
                }},
                {"checkMethod", "{\"method\":\"back\"}", (BiConsumer<String, Activity>) (answer, page) ->
                        assertEquals(JSON.parseObject("{\"exist\":\"true\",\"version\":\"0.0.1\"}"), JSON.parseObject(answer))},
                {"checkMethod", "{}", (BiConsumer<String, Activity>) (answer, page) ->
                        assertEquals(JSON.parseObject("{\"exist\":\"false\"}"), JSON.parseObject(answer))},
                {"getMethods", null, (BiConsumer<String, Activity>) (answer, page) -> assertTrue(answer,
                        JSON.parseObject(answer).keySet().containsAll(List.of("appInfo", "back", "checkMethod", "closeApp",
                                "doCrash", "fptTrack", "getMemoryInfo", "getMethods", "getStorageInfo", "networktype")))},
                {"getStorageInfo", null, (BiConsumer<String, Activity>) (answer, page) -> {
                    // A successful storage answer must report total space at least as large as
                    // available space; on failure, the raw answer string is the assertion message.
                    JSONObject info = JSON.parseObject(answer);
                    assertEquals(Boolean.TRUE, info.getBoolean("success"));
                    assertTrue(answer, info.getLongValue("total") >= info.getLongValue("available"));
                }},
                {"getMemoryInfo", null, (BiConsumer<String, Activity>) (answer, page) -> {
                    // The memory answer only has to report success and a positive vmUsed.
                    JSONObject info = JSON.parseObject(answer);
                    assertEquals(Boolean.TRUE, info.getBoolean("success"));
                    assertTrue(answer, info.getLongValue("vmUsed") > 0);
                }},
                {"networktype", null, (BiConsumer<String, Activity>) (answer, page) ->
                        assertNotNull(answer, JSON.parseObject(answer).getString("networkType"))},
                {"fptTrack", "{\"action\":\"getFpt\",\"params\":{\"key\":\"k\"}}", (BiConsumer<String, Activity>) (answer, page) ->
                        assertEquals("success", JSON.parseObject(answer).getString("ret"))},
                {"serverTime", "{}", (BiConsumer<String, Activity>) (answer, page) -> {
                    // getLongValue gives 0 for a missing timestamp, and 0 fails the one-minute
                    // window around the local clock.
                    long timestamp = JSON.parseObject(answer).getLongValue("timestamp");
                    assertTrue(answer, Math.abs(System.currentTimeMillis() - timestamp) < 60_000);
                }},
                {"tlog", "{\"tag\":\"fchannel\",\"message\":\"page shown\",\"level\":\"info\"}", (BiConsumer<String, Activity>) (answer, page) ->
                        assertEquals("page shown", ShadowLog.getLogsForTag("fchannel").get(0).msg)},
                {"toUT", "{\"event_id\":\"2101\",\"logkey\":\"/ebk.flutter.tab\"}", (BiConsumer<String, Activity>) (answer, page) ->
                        assertTrue(ShadowLog.getLogsForTag("UT").stream().anyMatch(log -> log.msg.contains("/ebk.flutter.tab")))},
                {"userTrack", "{\"action\":\"click\",\"params\":{\"comName\":\"tab_home\",\"spm\":\"181.1.tab.0\"}}", (BiConsumer<String, Activity>) (answer, page) ->
                        assertTrue(ShadowLog.getLogsForTag("UT").stream().anyMatch(log -> log.msg.contains("tab_home") && log.msg.contains("181.1.tab.0")))},
                {"back", "{\"hotelId\":\"h-7\",\"count\":2}", (BiConsumer<String, Activity>) (answer, page) -> {
                    // back must finish the top page with result code 3 and copy each JSON field
                    // into the result intent as an extra of its own type: a string for hotelId and
                    // an int for count.
                    assertTrue(page.isFinishing());
                    assertEquals(3, shadowOf(page).getResultCode());
                    Intent result = shadowOf(page).getResultIntent();
                    assertEquals("h-7", result.getStringExtra("hotelId"));
                    assertEquals(2, result.getIntExtra("count", 0));
                }},
                {"back", "{\"hotelId\":\"h-7\",\"count\":2}", (BiConsumer<String, Activity>) (answer, page) ->
                        // the whole object too, as the JS API back gives it, in this debuggable build as in a release
                        assertEquals(JSON.parseObject("{\"hotelId\":\"h-7\",\"count\":2}"),
                                JSON.parseObject(shadowOf(page).getResultIntent().getStringExtra("value")))},
                {"closeApp", null, (BiConsumer<String, Activity>) (answer, page) -> {
                    // The main looper runs first, so anything closeApp queued there has happened
                    // before the started activity is read.
                    shadowOf(Looper.getMainLooper()).idle();
                    Intent started = shadowOf(page).getNextStartedActivity();
                    assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
                    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                    // the process exit queued 80 ms later must not run in this JVM: drop it with the queue
                    assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
                    ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
                    assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
                }},
                {"doCrash", null, (BiConsumer<String, Activity>) (answer, page) -> {
                    // The crash is awaited for up to 60 rounds of a 50 ms sleep plus a main-looper
                    // idle, about three seconds. It must come out of idle as a RuntimeException
                    // with this exact message.
                    try {
                        for (int i = 0; i < 60; i++) {
                            Thread.sleep(50);
                            shadowOf(Looper.getMainLooper()).idle();
                        }
                        // AssertionError is an Error, not a RuntimeException, so the catch below
                        // does not take it and the row fails.
                        throw new AssertionError("no crash");
                    } catch (RuntimeException crash) {
                        assertEquals("doCrash called through the Flutter channel", crash.getMessage());
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }},
        });
    }

    /**
     * The first three fields hold the row's values from rows(); page holds the activity built in
     * launchAndOpenAPage for the current row.
     */
    private final String name;
    private final String param;
    private final BiConsumer<String, Activity> expect;
    private Activity page;

    public FChannelMethodsTest(String name, String param, BiConsumer<String, Activity> expect) {
        this.name = name;
        this.param = param;
        this.expect = expect;
    }

    /**
     * Only the block group's InitFChannelTask runs, after StaticContext has the application, so
     * the method map is filled without the rest of the launch.
     */
    @Before
    public void launchAndOpenAPage() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        for (Task task : new MainBlockTaskGroup().getTasks()) {
            if (task.getName().equals("InitFChannelTask")) {
                task.run(app);
            }
        }
        // setup creates, starts and resumes the page before it goes on the running page stack,
        // where back and closeApp act on it.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        RunningPageStack.addActivity(page);
    }

    @After
    public void closePage() {
        // Each row's page leaves the stack afterwards, so the next row's page is the only one this
        // test has added.
        RunningPageStack.removeActivity(page);
    }

    @Test
    public void methodAnswersAsTheDartSideExpects() {
        // A missing name fails with that name in the message before any call is made; the answer
        // string and the page then go to the row's check.
        FMethod method = FMethodManagerDefault.methodMap.get(name);
        assertNotNull(name + " not in the method map", method);
        expect.accept(method.call(param), page);
    }
}
