/*
 * Calls one JS bridge API per row from a plain activity and compares the string answer with the
 * expected one. Answers take the form ok:<json> or error:<code>:<message>. A GatewayRule serves
 * gateway answers from JSON files in its root folder, and before each test the answer file for the
 * TMS resource query is written, so call_service rows can reach content keyed by bn. The test
 * pushes its activity on RunningPageStack before calling Fbridge, and the @After method removes
 * it.
 */
package com.taobao.trip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.Fbridge;
import mtopsdk.server.GatewayRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * JS APIs of these modules as a page calls them over the "fbridge" channel: the CPS track upload, the album
 * (com.zenvelix.photoselect), and the TMS content service reached by call_service over the fusion bus and the gateway.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TripJsApisTest {

    /**
     * Builds the call_service parameter: a JSON object whose url is the service path with the
     * URL-encoded parameter JSON as its params query value. For example, {"bn":"home_banner"} is
     * encoded as %7B%22bn%22%3A%22home_banner%22%7D.
     */
    private static String callService(String url, String params) throws Exception {
        return "{\"url\":\"" + url + "?params=" + URLEncoder.encode(params, "UTF-8") + "\"}";
    }

    /**
     * Names each run by API and params, because call_service appears in two rows.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() throws Exception {
        return Arrays.asList(new Object[][]{
                {"uploadCpsTrack", "{\"url\":\"https://s.click.example/t?e=1\",\"seller_id\":\"12\",\"item_id\":\"34\"}", "ok:{\"ret\":\"success\"}"},
                {"getAlbumData", "{}", "ok:{\"success\":false,\"deney\":\"1\"}"},
                {"call_service", callService("native://tmsService/getTmsContent", "{\"bn\":\"home_banner\"}"),
                        "ok:{\"title\":\"春季特惠\"}"},
                {"call_service", callService("native://tmsService/getTmsContent", "{}"), "error:1:params error"},
        });
    }

    @Rule
    public GatewayRule answers = new GatewayRule();

    private final String api;
    private final String params;
    private final String expected;
    private Activity page;

    public TripJsApisTest(String api, String params, String expected) {
        this.api = api;
        this.params = params;
        this.expected = expected;
    }

    @Before
    public void serveTheTmsContent() throws Exception {
        // The file is named after the API with .json added. Its data maps home_banner to a title,
        // so the row with bn home_banner expects that object, and the row with empty params
        // expects error 1 instead.
        Files.write(new File(answers.getRoot(), "mtop.trip.tms.queryResources.json").toPath(),
                ("{\"api\":\"mtop.trip.tms.queryResources\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::调用成功\"],"
                        + "\"data\":{\"home_banner\":{\"title\":\"春季特惠\"}}}").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void closeThePage() {
        // Pops the page this row pushed, so the next row starts without it on the stack.
        RunningPageStack.removeActivity(page);
    }

    @Test
    public void thePageGetsTheApisAnswer() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Pushed before the bridge call and popped again in closeThePage.
        RunningPageStack.addActivity(page);
        String answer = Fbridge.call(page, api, params);
        assertEquals(expected, answer);
    }
}
