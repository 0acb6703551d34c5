/*
 * Calls each row's method on its plugin channel of FlutterBoost's engine and compares the
 * collected reply list with the row. A gateway rule serves a file written before each test, and
 * the fdownload download row fetches it by a URL built from the gateway's base address. Replies
 * may come late, so the list is polled while the main looper runs, and a byte-array value is
 * turned into text before comparing.
 */
package com.taobao.trip.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.trip.flutter.InitFlutterWorkTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plugins that the app's registrations attach to FlutterBoost's engine, each called on its channel as the Dart
 * side calls it, with its own arguments; the row holds the answer the Dart side gets.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterPluginsTest {

    /**
     * Local file server: getRoot is where served files are written, and getUrl is the address the
     * download row uses.
     */
    @Rule
    public GatewayRule files = new GatewayRule();

    @Before
    public void serveAFile() throws Exception {
        // The download row expects exactly these bytes back, read as UTF-8 text.
        Files.write(new File(files.getRoot(), "iconfont.json").toPath(), "glyphs".getBytes(StandardCharsets.UTF_8));
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}.{1}")
    public static Collection<Object[]> rows() {
        // Rows whose expected list holds null use Arrays.asList, since List.of rejects null
        // elements.
        return Arrays.asList(new Object[][]{
                {"ficonfont", "getIconFontStream", Map.of("fileNameAndroid", "fonts/none.ttf"), List.of("success", "")},
                {"ficonfont", "ZenvelixUserTrackApiCustom", Map.of("args", "tap_order", "pageName", "order_list", "map", Map.of("id", "7")),
                        List.of("success", true)},
                {"fdownload", "download", "iconfont", List.of("success", "glyphs")},
                {"fdownload", "upload", null, List.of("notImplemented")},
                {"ftitlebar_adapter", "getTheme", null, List.of("success", "{}")},
                {"zenvelix_location", "isLocationEnabled", null, List.of("success", Map.of("result", "false"))},
                {"zenvelix_location", "getLocation", null, List.of("error", "-1", "getLocation is null")},
                {"zenvelix_location", "request", Map.of(), List.of("error", "-2", "无定位权限")},
                {"zenvelix_location", "unregisterLocationChangeListener", Map.of("eventId", "e1"), List.of("success", Map.of())},
                {"zenvelix_login", "haslogin", null, List.of("success", "false")},
                {"zenvelix_login", "getLoinInfoByType", "{\"type\":\"sid\"}", List.of("error", "-1", "getLoinInfo must login first")},
                {"zenvelix_router", "findPage", Map.of("url", "page://flutter_view/order/list"), List.of("success", false)},
                {"zenvelix_router", "closeDialog", Map.of("exts", Map.of()), Arrays.asList("success", null)},
                {"zenvelix_usertrack", "appMonitor", "{\"funcName\":\"appMonitorCounterCommit\",\"module\":\"order\",\"monitorPoint\":\"load\",\"value\":2}",
                        Arrays.asList("success", null)},
                {"zenvelix_usertrack", "appMonitor", "{\"module\":\"order\"}", List.of("error", "-3",
                        "Cannot invoke \"String.hashCode()\" because \"<local6>\" is null")},
                {"zenvelix_webview_plugin", "close", null, Arrays.asList("success", null)},
                {"zenvelix_webview_plugin", "getUrl", Map.of("__container_uniqueId_key__", "c1", "viewId", 3),
                        List.of("error", "-1", "flutterWebview == null")},
        });
    }

    private final String channel;
    private final String method;
    private final Object arguments;
    private final List<Object> expected;

    public FlutterPluginsTest(String channel, String method, Object arguments, List<Object> expected) {
        this.channel = channel;
        this.method = method;
        this.arguments = arguments;
        this.expected = expected;
    }

    @Test
    public void answersOnItsChannel() throws Exception {
        // Each row starts the engine through the shared helper before calling.
        FlutterEngine engine = InitFlutterWorkTest.engine();
        // For fdownload with an argument, the row's value is a file name that becomes a url entry,
        // so iconfont gives the gateway URL plus /iconfont/1.0. The upload row's null passes
        // through unchanged.
        Object args = "fdownload".equals(channel) && arguments != null
                ? Map.of("url", files.getUrl() + "/" + arguments + "/1.0") : arguments;
        List<Object> got = InitFlutterWorkTest.call(engine, channel, method, args);
        // Polls up to 200 rounds of 20 ms, about four seconds.
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Copied so that the Answer's own list is left as received.
        List<Object> shown = new ArrayList<>(got);
        // List.equals compares arrays by identity, so a byte[] reply is decoded to a string to
        // compare with the row, as glyphs for the download row.
        if (shown.size() > 1 && shown.get(1) instanceof byte[]) {
            shown.set(1, new String((byte[]) shown.get(1), StandardCharsets.UTF_8));
        }
        assertEquals(expected, shown);
    }
}
