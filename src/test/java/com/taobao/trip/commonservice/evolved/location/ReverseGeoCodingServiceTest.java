/*
 * Drives ReverseGeoCodingService through the fusion bus against a local gateway whose answer file
 * the test writes before each call. Each test writes the gateway's reply and fires the request for
 * one fixed coordinate. It then polls the main looper until one of the two callbacks fills its
 * slot. A successful reply must deliver the parsed city bean. A refused ret must reach onFailed
 * with its code and message split apart.
 */
package com.taobao.trip.commonservice.evolved.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A gateway request of the older fusion bus: FusionBus finds "networkService" through the manifest's meta-data
 * (com.taobao.trip.common.network.HttpService), whose mtop actor sends it to the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReverseGeoCodingServiceTest {

    private static final String API = "mtop.trip.common.getCityCodeByLatitudeAndLongitude";

    @Rule
    public GatewayRule answers = new GatewayRule();

    @Before
    public void attachTheApp() throws Exception {
        // Runs before each test so that StaticContext holds the Robolectric application before a
        // request is made.
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
    }

    private FusionMessage[] reverseGeoCoding(String ret, String data) throws Exception {
        // The reply file is named after the API, so GatewayRule serves it for this request. ret is
        // a single "CODE::message" entry, and data is spliced in as raw JSON.
        Files.write(new File(answers.getRoot(), API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\","
                + "\"ret\":[\"" + ret + "\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        // Slot 0 receives the onFinish message and slot 1 the onFailed one, so the caller can tell
        // which callback fired.
        FusionMessage[] done = new FusionMessage[2];
        ReverseGeoCodingService.reverseGeoCoding(30.25, 120.16, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                done[0] = message;
            }

            @Override
            public void onFailed(FusionMessage message) {
                done[1] = message;
            }
        });
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling the main looper
        // each time so callbacks posted there can run. It stops as soon as either slot is filled;
        // on timeout both slots stay null.
        for (int i = 0; i < 1000 && done[0] == null && done[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done;
    }

    @Test
    public void theGatewaysCityReachesTheCallback() throws Exception {
        FusionMessage[] done = reverseGeoCoding("SUCCESS::调用成功",
                "{\"cityCode\":\"330100\",\"cityName\":\"杭州\",\"country\":\"中国\"}");

        // Passing the failure's error message as the assertion text makes a failed request report
        // why it failed.
        assertNull(done[1] == null ? null : done[1].getErrorMsg(), done[1]);
        MtopLocationInfoBean city = (MtopLocationInfoBean) done[0].getResponseData();
        assertEquals("330100", city.getCityCode());
        assertEquals("杭州", city.getCityName());
    }

    @Test
    public void aRefusalOfTheGatewayReachesOnFailedWithItsMessage() throws Exception {
        FusionMessage[] done = reverseGeoCoding("FAIL_BIZ_NO_CITY::未找到城市", "{}");

        assertNull(done[0]);
        // "FAIL_BIZ_NO_CITY::..." is split at "::" into getErrorMsg, the code, and getErrorDesp,
        // the message text.
        assertEquals("FAIL_BIZ_NO_CITY 未找到城市", done[1].getErrorMsg() + " " + done[1].getErrorDesp());
    }
}
