/*
 * Checks that the dynamic router's parts are found through service loading and run in launch
 * order. The local task seeds the stored rules from the bundled ones. The data request task then
 * fetches the group's bucket from a gateway answer that the test writes. Finally the
 * dynamicRouterRules JS API returns the stored rules, with each bucket's experiment id and map key
 * attached.
 */
package com.taobao.trip.dynamicrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.jsbridge.Fbridge;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dynamic router's parts are Kotlin and join the app through their registrations: the launch starts from the rules
 * the app bundles, its data request task asks the gateway for the rules of the app's group, and a page reads them back
 * through the JS API.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicRouterTest {

    @Rule
    public GatewayRule answers = new GatewayRule();

    /**
     * Collects the class names a loader yields, so a registration can be checked by name.
     */
    private static <T> List<String> registered(Iterable<T> loader) {
        List<String> names = new ArrayList<>();
        for (T each : loader) {
            names.add(each.getClass().getName());
        }
        return names;
    }

    @Test
    public void theLaunchTakesTheBundledRulesThenRequestsThemAndThePageReadsThem() throws Exception {
        // targets is escaped twice: it is JSON text placed as a string value inside the answer
        // file's JSON, so once written to the file its quotes appear as \".
        String targets = "[{\\\"version\\\":\\\"\\\",\\\"page\\\":\\\"hotel_list\\\",\\\"subRId\\\":\\\"7\\\"}]";
        Files.write(new File(answers.getRoot(), "mtop.alitrip.tripabtest.checkabtest.json").toPath(),
                ("{\"api\":\"mtop.alitrip.tripabtest.checkabtest\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::调用成功\"],"
                        + "\"data\":{\"matched\":true,\"bucketMap\":{\"1230450007\":{\"experimentId\":\"45\","
                        + "\"bucketName\":\"B\",\"extInfo\":{\"targets\":\"" + targets + "\"}}}}}")
                        .getBytes(StandardCharsets.UTF_8));
        // The router filter is found through GetItServiceLoader, while the init tasks below come
        // from java.util.ServiceLoader.
        assertTrue(registered(GetItServiceLoader.load(RouterIntentFilter.class))
                .contains(DynamicRouterManager.class.getName()));

        InitTask local = null;
        InitTask request = null;
        // Picks the two tasks by simple name; if either is not registered, its variable stays
        // null.
        for (InitTask task : ServiceLoader.load(InitTask.class)) {
            if (task.getClass().getSimpleName().equals("DynamicRouterTask")) {
                local = task;
            } else if (task.getClass().getSimpleName().equals("DynamicRouterDataRequestTask")) {
                request = task;
            }
        }
        // with no rules kept yet, the launch starts from the ones the app bundles
        local.execute(RuntimeEnvironment.getApplication());
        // The bundled rules hold a key for commbiz_member_confirm_success whose first entry
        // targets that same page, which shows the bundled set was loaded.
        assertEquals("page://commbiz_member_confirm_success", PreferencesUtil.INSTANCE.getData()
                .getJSONArray("page://commbiz_member_confirm_success").getJSONObject(0).getString("target"));
        assertNotNull(request);
        request.execute(RuntimeEnvironment.getApplication());
        // The request completes asynchronously, so this polls up to 500 times with 10 ms sleeps
        // for the hotel_list key, idling the main looper between checks.
        for (int i = 0; i < 500 && !PreferencesUtil.INSTANCE.getData().containsKey("hotel_list"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        String answer = Fbridge.call(Robolectric.buildActivity(Activity.class).setup().get(), "dynamicRouterRules", "{\"need_type\":\"all\"}");
        assertTrue(answer, answer.startsWith("ok:"));
        // Fbridge answers start with "ok:", so the JSON starts at index 3.
        JSONObject reply = JSON.parseObject(answer.substring(3));
        assertEquals(Boolean.TRUE, reply.getBoolean("isSuccess"));
        JSONObject rule = reply.getJSONObject("rules").getJSONArray("hotel_list").getJSONObject(0);
        // ruleId comes from the bucket's experimentId "45", and mapKeyId from its bucketMap key
        // "1230450007", both as the answer file supplies them.
        assertEquals("45", rule.getString("ruleId"));
        assertEquals("1230450007", rule.getString("mapKeyId"));
    }

    /** An object among the params of a page routed through the JS API reaches the page as its JSON text. */
    @Test
    public void anObjectParamReachesThePageAsJsonText() throws Exception {
        String answer = Fbridge.call(Robolectric.buildActivity(Activity.class).setup().get(), "dynamicRouterRules",
                "{\"need_type\":\"hint\",\"page_source\":\"page://hotel_list\",\"params\":{\"filter\":{\"star\":5}}}");
        assertTrue(answer, answer.startsWith("ok:"));
        // The nested filter object comes back as a string rather than a JSONObject, so the page
        // receives the text {"star":5}.
        assertEquals("{\"star\":5}", JSON.parseObject(answer.substring(3)).getJSONObject("params").get("filter"));
    }
}
