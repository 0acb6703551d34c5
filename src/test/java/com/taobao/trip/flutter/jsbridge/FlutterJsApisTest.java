/*
 * Runs each row's JS API by name on the engine's fbridge channel with a JSON string argument and
 * compares the printed reply. Every row first puts a throwaway activity on the running page stack
 * and removes it afterwards, and it stores a result callback for the on_flutter_result row to
 * reach. The reply list is polled while the main looper runs, and whatever that callback received
 * is appended to the compared text.
 */
package com.taobao.trip.flutter.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.taobao.trip.flutter.InitFlutterWorkTest;
import com.taobao.trip.flutter.OnFlutterResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import mivevan.android.context.RunningPageStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * JS APIs of the Flutter part, called by name over the engine's "fbridge" channel as a Flutter page calls them; each
 * row holds the answer the page gets (and, for on_flutter_result, what the waiting callback got).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterJsApisTest {

    /**
     * The test name joins the API and its params, so rows of the same API stay apart.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"fbroadcast", "{\"name\":\"order_changed\",\"data\":{\"id\":\"7\"}}", "[success, {\"ret\":\"success\"}]"},
                {"fbroadcast", "{\"data\":{}}", "[error, -1, Bridge call error, no required params \"name\" is provided! stack: \nBridge.call(\"fbroadcast\", {\"data\":{}}), error, execute_error, null]"},
                {"fdispatch_event", "{\"biz\":\"order\",\"name\":\"refresh\"}", "[success, {\"ret\":\"success\"}]"},
                {"fdispatch_event", "{\"name\":\"refresh\"}", "[error, -1, Bridge call error, no required params \"biz\" or \"name\" is provided! stack: \nBridge.call(\"fdispatch_event\", {\"name\":\"refresh\"}), error, execute_error, null]"},
                {"accs_event_manager", "{\"action\":\"register\",\"biz_name\":\"order\",\"event_id\":\"e1\"}", "[success, {\"isSuccess\":true,\"ret\":\"success\"}]"},
                {"accs_event_manager", "{\"action\":\"register\"}", "[error, -2, biz_name is null]"},
                {"accs_event_manager", "{\"action\":\"unregister\",\"event_id\":\"e1\"}", "[success, {\"isSuccess\":true,\"ret\":\"success\"}]"},
                {"on_flutter_result", "{\"_event_\":\"pay\",\"_callback_tag\":\"7\",\"result\":\"done\"}", "[] result:done"},
        });
    }

    private final String api;
    private final String params;
    private final String expected;
    private Activity page;

    public FlutterJsApisTest(String api, String params, String expected) {
        this.api = api;
        this.params = params;
        this.expected = expected;
    }

    @After
    public void closePage() {
        // Removes the row's page so that the next row's stack starts without it.
        RunningPageStack.removeActivity(page);
    }

    @Test
    public void answersThePage() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        RunningPageStack.addActivity(page);
        Object[] got = new Object[1];
        // The key matches _event_ and _callback_tag joined by an underscore: the on_flutter_result
        // row sends pay and 7, so this pay_7 callback gets the result done.
        OnFlutterResult.resultCallbacks.put("pay_7", result -> got[0] = result);
        List<Object> answer = InitFlutterWorkTest.call(InitFlutterWorkTest.engine(), "fbridge", api, params);
        // Polls up to 100 rounds of 10 ms. The on_flutter_result row gets no reply, so its answer
        // stays empty and prints as [].
        for (int i = 0; i < 100 && answer.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more looper step runs any work the reply queued before the callback is read.
        shadowOf(Looper.getMainLooper()).idle();
        // List formatting gives the row text, such as [success, {"ret":"success"}].
        String outcome = String.valueOf(answer);
        if (got[0] != null) {
            outcome += " result:" + got[0];
        }
        assertEquals(expected, outcome);
    }
}
