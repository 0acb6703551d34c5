/*
 * Tests the app's gateway client, found through its ServiceLoader registration, against a local
 * gateway that serves one JSON file per API. A request object's API_NAME and VERSION name the
 * call, and its other public fields become parameters. The answer's ret decides between onSuccess
 * and onFailure, and on success the data is parsed into the callback's type. Separate tests cover
 * the request conversion and the offline memory cache's byte-based size.
 */
package mivevan.android.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import mivevan.android.fusion.mtop.cache.MemoryCacheManager$1;
import mivevan.android.fusion.mtop.cache.TemporaryBean;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's gateway layer: ZenvelixMtop (its @AutoService registration) sends over FusionBus to the gateway. */
@RunWith(RobolectricTestRunner.class)
public class ZenvelixMtopTest {

    /**
     * API_NAME and VERSION name the call. The other non-null fields are sent as text parameters,
     * so note, which is left null, is not sent.
     */
    public static class CityReq {
        public String API_NAME = "mtop.trip.city.get";
        public String VERSION = "1.0";
        public String cityCode = "HZ";
        public int days = 3;
        public List<String> tags = List.of("hot");
        public String note;
    }

    public static class City {
        public String name;
        public int code;
    }

    /**
     * The fields are volatile because the callback may run on a thread other than the polling test
     * thread.
     */
    static class CityCallback implements Callback<City> {
        volatile Response<City> success;
        volatile Response<City> failure;

        @Override
        public void onSuccess(Response<City> response) {
            success = response;
        }

        @Override
        public void onFailure(Response<City> response) {
            failure = response;
        }
    }

    @Rule
    public GatewayRule answers = new GatewayRule();

    private void answer(String ret, String data) throws Exception {
        // Writes the served answer as mtop.trip.city.get.json in the gateway root, with the given
        // ret entry and the raw data JSON.
        Files.write(new File(answers.getRoot(), "mtop.trip.city.get.json").toPath(),
                ("{\"api\":\"mtop.trip.city.get\",\"v\":\"1.0\",\"ret\":[\"" + ret + "\"],\"data\":" + data + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private CityCallback call() throws Exception {
        // Takes the first registered ZenvelixMtop implementation.
        ZenvelixMtop mtop = ServiceLoader.load(ZenvelixMtop.class).iterator().next();
        CityCallback callback = new CityCallback();
        mtop.<City>newCall(Request.of(new CityReq())).enqueue(callback);
        // Polls for up to 10 s, idling the main looper between 10 ms sleeps, until either callback
        // field is set; the caller then checks which one.
        long end = System.currentTimeMillis() + 10000;
        while (callback.success == null && callback.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return callback;
    }

    @Test
    public void theCallbackGetsTheGatewayDataParsed() throws Exception {
        answer("SUCCESS::调用成功", "{\"name\":\"Hangzhou\",\"code\":571}");
        CityCallback callback = call();

        // The failure response is passed as the assertion message, so an unexpected failure shows
        // its code.
        assertNull(String.valueOf(callback.failure), callback.failure);
        City city = callback.success.getData();
        assertEquals("Hangzhou", city.name);
        assertEquals(571, city.code);
    }

    @Test
    public void aFailureRetAndAStoppedGatewayReachOnFailure() throws Exception {
        answer("FAIL_BIZ_CITY_NOT_FOUND::城市不存在", "{}");
        CityCallback refused = call();
        assertNull(refused.success);
        // A ret that isn't SUCCESS reaches onFailure with errorMsg taken from the part before ::,
        // errorCode 200 and no data.
        assertEquals("Response{success=false, errorCode=200, errorMsg='FAIL_BIZ_CITY_NOT_FOUND', data=null}",
                String.valueOf(refused.failure));

        // With the gateway stopped, no answer comes back and the failure carries
        // ANDROID_SYS_NETWORK_ERROR.
        answers.stop();
        CityCallback unreachable = call();
        assertNull(unreachable.success);
        assertTrue(String.valueOf(unreachable.failure),
                String.valueOf(unreachable.failure).contains("errorMsg='ANDROID_SYS_NETWORK_ERROR'"));
    }

    static class CitiesCallback implements Callback<List<City>> {
        volatile Response<List<City>> success;

        @Override
        public void onSuccess(Response<List<City>> response) {
            success = response;
        }

        @Override
        public void onFailure(Response<List<City>> response) {
        }
    }

    @Test
    public void aCallbackOfAListIsAnswered() throws Exception {
        // The served data is a single object while the callback expects a list. The test only
        // requires that onSuccess is called with a successful response.
        answer("SUCCESS::调用成功", "{\"name\":\"Hangzhou\",\"code\":571}");
        ZenvelixMtop mtop = ServiceLoader.load(ZenvelixMtop.class).iterator().next();
        CitiesCallback callback = new CitiesCallback();
        mtop.<List<City>>newCall(Request.of(new CityReq())).enqueue(callback);
        long end = System.currentTimeMillis() + 10000;
        while (callback.success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(callback.success), String.valueOf(callback.success).startsWith("Response{success=true"));
    }

    @Test
    public void theOfflineMemoryCacheKeepsAsManyBytesAsItsSize() {
        // Capacity 8 is counted in data bytes, so 5 + 3 fills it exactly. Putting third adds 3
        // more for a total of 11, so the earliest entry, first, is evicted and 3 + 3 = 6 remain.
        // The second bean is stored again under the key third and is counted once for each key.
        MemoryCacheManager$1 cache = new MemoryCacheManager$1(8) {};
        TemporaryBean first = new TemporaryBean();
        first.putData("a", new byte[5], 1L);
        TemporaryBean second = new TemporaryBean();
        second.putData("b", new byte[3], 2L);
        cache.put("first", first);
        cache.put("second", second);
        assertEquals(8, cache.size());

        cache.put("third", second);
        assertNull(cache.get("first"));
        assertEquals(6, cache.size());
    }

    @Test
    public void requestFieldsBecomeTheCallsNameAndTextParams() throws Exception {
        MTopNetTaskMessage<MtopRequestConvert.MtopInputDo> message =
                MtopRequestConvert.buildMessage(Request.of(new CityReq()), City.class);

        assertEquals("mtop.trip.city.get", message.getRequest().API_NAME);
        assertEquals("1.0", message.getRequest().VERSION);
        Map<String, String> params = message.getDynamicParams();
        // Field values become strings: the int 3 becomes 3 and the list becomes its JSON text,
        // while the null note is absent.
        assertEquals(Map.of("cityCode", "HZ", "days", "3", "tags", "[\"hot\"]"), params);
    }
}
