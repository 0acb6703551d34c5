/*
 * Drives the "fbridge" channel on the test engine through InitFlutterWorkTest.call, whose answer
 * is a list that starts with the kind of reply ("success", "error" or "notImplemented") and is
 * followed by that reply's values. The tests cover the key-value store methods, their argument
 * errors with codes -1, -2 and -3, an unsupported method and an exception report.
 */
package com.taobao.trip.flutter.plugins.fbridge;

import static com.taobao.trip.flutter.InitFlutterWorkTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taobao.trip.flutter.InitFlutterWorkTest;

import java.util.Arrays;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FbridgePluginTest {

    /**
     * Reads one entry of a success payload; the cast throws ClassCastException when the payload is
     * not a map.
     */
    private static Object data(Object answer, String key) {
        return ((Map<?, ?>) answer).get(key);
    }

    @Test
    public void dbMethodsKeepValuesAndRejectMissingKeysOrArguments() {
        FlutterEngine engine = InitFlutterWorkTest.engine();
        // These four calls depend on their order: the added value is read back, then deleted, and
        // the last read finds no data.
        assertEquals("true", data(call(engine, "fbridge", "db_add", "{\"key\":\"k1\",\"value\":\"v1\"}").get(1), "success"));
        assertEquals("v1", data(call(engine, "fbridge", "db_get", "{\"key\":\"k1\"}").get(1), "data"));
        assertEquals("true", data(call(engine, "fbridge", "db_del", "{\"key\":\"k1\"}").get(1), "success"));
        assertNull(data(call(engine, "fbridge", "db_get", "{\"key\":\"k1\"}").get(1), "data"));

        // An empty value is refused even when the key is given.
        assertEquals(Arrays.asList("error", "-1", "k-v is empty"), call(engine, "fbridge", "db_add", "{\"key\":\"k1\",\"value\":\"\"}"));
        assertEquals(Arrays.asList("error", "-1", "k is empty"), call(engine, "fbridge", "db_get", "{}"));
        assertEquals(Arrays.asList("error", "-2", "params is null"), call(engine, "fbridge", "db_del", ""));
    }

    @Test
    public void unsupportedMethodsAreNotImplementedAndArgumentsThatAreNotJsonAnError() {
        FlutterEngine engine = InitFlutterWorkTest.engine();
        assertEquals(Arrays.asList("notImplemented"), call(engine, "fbridge", "get_idfa", null));
        assertEquals(Arrays.asList("error", "-3", "invoke error"), call(engine, "fbridge", "getEnvironment", "not json"));
    }

    @Test
    public void anExceptionReportIsAnswered() {
        assertEquals(Arrays.asList("success", null), call(InitFlutterWorkTest.engine(), "fbridge", "report_exception", "{\"pageName\":\"order\"}"));
    }
}
