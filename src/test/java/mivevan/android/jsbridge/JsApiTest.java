/*
 * Runs every JS API row through the bridge from one activity and checks the answer, the effect, or
 * both. Before each row the app's static context is set and the activity is made the only entry in
 * the running page stack. The test calls the API with Fbridge.call, runs the main looper once
 * more, then compares the answer and calls the row's effect check. The effect checks read what
 * Robolectric recorded: started intents, toasts, window attributes and log lines.
 */
package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * One row per JS API and path: a page calls it by name over the "fbridge" channel with its params; the bridge finds
 * the plugin registered under that name and answers. The row holds the whole answer the page gets first ("ok:" and
 * the result, "error:" with the code and the message, "none" for an API that answers nothing) and, where the API
 * acts, a check of what it did. Here the calling page is the top page but has no web view, so the APIs that need one
 * answer so; the web container's page is in mivevan.android.unicorn.WebContainerTest.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class JsApiTest {

    /**
     * The common success answer, which many rows expect.
     */
    private static final String OK = "ok:{\"ret\":\"success\"}";

    /**
     * Runs are named by API and params, so rows for the same API, such as toast or open_poplayer
     * with different params, get distinct names.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> rows() {
        // Columns are API, params, expected answer and effect check. A null answer means only the
        // effect decides, as for client_info and get_ip, whose answers are checked inside the
        // effect. A null effect means only the answer is compared. "none" stands for an API that
        // never answered. client_info builds its expected string with the utdid read from
        // UniApi.getEnv() when the test runs.
        return Arrays.asList(new Object[][]{
                {"get_dpi", "{}", "ok:320", null},
                {"client_info", "{}", null, (BiConsumer<String, Activity>) (got, page) -> assertEquals("ok:{\"all_client_version\":\"1.0\","
                        + "\"battery\":-2.1474836E7,\"charging\":false,\"client_type\":\"android\",\"client_version\":\"1.0\",\"debuggable\":true,"
                        + "\"device_brand\":\"robolectric\",\"device_model\":\"robolectric\",\"device_score\":-2,\"env\":3,\"push_token\":\"##假push_tocken\","
                        + "\"regionStatus\":-1,\"simCardCount\":-1,\"ttid\":\"@travel_android_1.0\",\"umidtoken\":\"\",\"utdid\":\""
                        + UniApi.getEnv().getUtdid() + "\"}", got)},
                {"get_channel", "{}", "ok:@travel_android_1.0", null},
                {"networktype", "{}", "ok:{\"type\":0,\"state\":\"other\",\"carrier\":\"other\"}", null},
                {"get_ip", "{}", null, (BiConsumer<String, Activity>) (got, page) -> assertTrue(got, ipv4Addresses().contains(got))},
                {"get_storage_info", "{}", "ok:{\"success\":true,\"total\":0,\"available\":0}", null},
                {"is_fold_device", "{}", "ok:{\"is_fold\":false,\"ret\":\"success\"}", null},
                {"navbar_interaction_mode", "{}", "ok:{\"value\":0,\"ret\":\"success\"}", null},
                {"audio_get_volume", "{}", "ok:{\"volume\":0}", null},
                {"is_mute", "{}", "ok:{\"system_mute\":true,\"media_mute\":true}", null},
                {"get_imei", "{}", "ok:{\"imei\":\"\"}", null},
                {"get_oaid", "{}", OK, null},
                {"get_theme_conf", "{}", "ok:{}", null},
                {"get_coeus_status", "{}", "ok:{\"isWorking\":false}", null},
                {"stop_coeus_debug", "{}", "ok:{\"isWorking\":false}", null},
                {"ready", "{}", "ok:success", null},
                {"toast", "{\"message\":\"saved\"}", "ok:success",
                        (BiConsumer<String, Activity>) (got, page) -> assertEquals("saved", ShadowToast.getTextOfLatestToast())},
                {"toast", "{}", "error:-1:no message", null},
                {"set_clipboard", "{}", "error:-3:data is null", null},
                {"get_clipboard", "{}", "error:-1:没有任何剪贴板内容", null},
                {"set_sharedpreferences", "{}", "error:-2:key is empty", null},
                {"get_sharedpreferences", "{\"key\":\"never_set\",\"default_value\":\"none\"}", "ok:{\"never_set\":\"none\"}", null},
                {"del_kvcache", "{}", "error:-1:key is empty", null},
                {"orange_string", "{\"orange_group\":\"g\",\"orange_key\":\"k\",\"orange_default\":\"dflt\"}", "ok:{\"data\":\"dflt\"}", null},
                {"orange_bool", "{\"orange_group\":\"g\",\"orange_key\":\"k\",\"orange_default\":\"true\"}", "ok:{\"data\":true}", null},
                {"orange_int", "{\"orange_group\":\"g\",\"orange_key\":\"k\",\"orange_default\":\"5\"}", "ok:{\"data\":5}", null},
                {"orange_bool", "{}", "error:-2:no group name, set group first", null},
                {"is_installed_app", "{\"package_name\":\"com.taobao.trip.merchant\"}", OK, null},
                {"is_installed_app", "{\"package_name\":\"no.such.app\"}", "error:-1:app not installed", null},
                {"open_system_browser", "{\"url\":\"http://127.0.0.1:9/a.html\"}", OK, (BiConsumer<String, Activity>) (got, page) -> {
                    // The browser intent is taken from the activities started by the page itself.
                    Intent browser = shadowOf(page).getNextStartedActivity();
                    // Action and data are joined into one string, so a mismatch shows both in the
                    // failure.
                    assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:9/a.html", browser.getAction() + " " + browser.getDataString());
                }},
                {"open_system_browser", "{}", "error:-1:url is null", null},
                {"tel", "{\"number\":\"0571-8765 4321\"}", OK, (BiConsumer<String, Activity>) (got, page) -> {
                    // The dial intent is taken from the activities started on the application, not
                    // on the page.
                    Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    // The number "0571-8765 4321" arrives as "tel:057187654321", with the dash and
                    // the space gone.
                    assertEquals(Intent.ACTION_DIAL + " tel:057187654321", dial.getAction() + " " + dial.getDataString());
                }},
                {"alert", "{\"title\":\"t\",\"message\":\"m\",\"button_names\":[\"OK\"]}", "error:-1:context != Activity", null},
                {"confirm", "{\"button_names\":[\"OK\"]}", "error:-2:context is not an Activity", null},
                {"close", "{}", "error:-1:context != activity", null},
                {"back", "{}", OK, null},
                {"post_event", "{}", "error:1:缺少必要参数event", null},
                {"request", "{}", "error:-3:缺少必要参数 url", null},
                {"request", "{\"url\":\"http://127.0.0.1:9/r\"}", "error:-2:invalid statusCode: -406", null},
                {"get_mtop_cache", "{}", "error:-1:mtopName or mtopVersion param is null", null},
                {"get_mtop_cache", "{\"mtop_name\":\"mtop.trip.order\",\"mtop_version\":\"1.0\"}", "ok:", null},
                {"mtop_stream", "{}", "error:-1:invalid params, id is null", null},
                {"cacheRemove", "{\"url\":\"http://127.0.0.1:9/x.html\"}", OK, null},
                {"cacheFetch", "{}", "error:-1:url is empty", null},
                {"cacheQuery", "{}", "error:-1:url is empty", null},
                {"cacheUpdate", "{}", "error:-1:url is empty", null},
                {"cacheBatchFetch", "{}", "error:-1:configs is empty", null},
                {"scan_code", "{}", "error:-1:no action param!", null},
                {"scan_code", "{\"action\":\"\"}", "error:-1:no action param!", null},
                {"permission", "{}", "error:-1:{\"error_code\":-2,\"error_msg\":\"action参数错误\",\"ret\":\"faile\"}", null},
                {"set_keep_screen_on", "{}", OK, (BiConsumer<String, Activity>) (got, page) ->
                        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)},
                {"get_brightness", "{}", "ok:{\"brightness\":-1.0,\"ret\":\"success\"}", null},
                {"set_brightness", "{\"brightness\":0.5}", OK, (BiConsumer<String, Activity>) (got, page) ->
                        assertEquals(0.5f, page.getWindow().getAttributes().screenBrightness, 0f)},
                {"is_open_push", "{}", "ok:{\"is_open_push\":\"true\",\"is_open\":true}", null},
                {"minipay", "{}", "error:-1:not_login", null},
                {"cppay", "{}", "error:-1:not_login", null},
                {"cppay_app_install", "{}", "ok:{\"result\":\"\",\"ret\":\"success\"}", null},
                {"cppay_sign_interceptor", "{}", "error:-1:{\"success\":\"0\",\"reason\":\"【CPPAY_SIGN_INTERCEPTOR】参数错误: "
                        + "cashierType: null actionType: null originalParams: {}\"}", null},
                {"track_error_with_alarm", "{\"error_code\":\"07\",\"content\":\"sold out\"}", OK,
                        logged("UT", "{ARG1=prompt_event, EVENTID=19999, content=sold out, error_code=FZ_H5_A_07, show_type=UNKNOWN}")},
                {"user_center_logout", "{}", "ok:user_center_logout success",
                        logged("UT", "{ARG1=trip_login_status, EVENTID=19999, PAGE=login, site=0, status=logout}")},
                {"ut_app_log_debug", "{}", "ok:已关闭埋点测试", null},
                {"execute_share", "{}", "error:-1:data is null", null},
                {"custom_share", "{}", "error:-1:{}", null},
                {"share", "{\"title\":\"t\"}", OK, logged("UT", "errorMsg=zenvelix://shareV2")},
                {"load_combo", "{}", "error:-4:url is empty!", null},
                {"resource_loader", "{}", "error:1:path or rDirectory is null", null},
                {"double_back", "{}", "error:-1:back_url is null", null},
                {"accs_send_message", "{}", "error:-1:{\"isSuccess\":false,\"reason\":\"params error\"}", null},
                {"get_gps_info", "{}", "error:-1:权限获取失败", null},
                {"watch_lbs", "{}", "error:-1:{\"error_code\":1,\"error_msg\":\"权限获取失败\"}", null},
                {"open_googlemap", "{}", "error:-1:应用未安装", null},
                {"save_image_to_album", "{}", "error:-3:Caller must be an Activity or a Fragment.", null},
                {"open_poplayer", "{}", "error:-1:poplayer参数为空", null},
                {"open_poplayer", "{\"poplayer\":\"[]\"}", "error:-1:context is not an Activity", null},
                {"post_event_to_host", "{}", "error:-2:只能在poplayer下调用", null},
                {"close_poplayer", "{}", "error:-2:mWebView is not IPoplayer", null},
                {"check_calendar_event", "{}", "error:0:用户未授权: [android.permission.WRITE_CALENDAR]", null},
                {"getVIEnvData", "{}", "ok:{\"envInfo\":\"\",\"ret\":\"success\"}", null},
                {"askGetRecentPhotos", "{}", "ok:{\"success\":false,\"deney\":\"1\"}", null},
                {"update_search_task_config", "{}", OK, null},
                {"update_ssr_cache", "{}", OK, null},
                {"update_auto_ssr_cache", "{}", OK, null},
                {"local_aion_path", "{}", "ok:{\"success\":false}", null},
                {"start_shake_watch", "{}", OK, null},
                {"stop_shake_watch", "{}", OK, null},
                {"tlog", "{\"tag\":\"t\",\"message\":\"m\",\"level\":\"error\"}", OK, logged("t", "m")},
                {"toUT", "{\"event_id\":\"2101\",\"logkey\":\"k\"}", OK, logged("UT", "{ARG1=k, EVENTID=2101, event_id=2101, logkey=k}")},
                {"debug_show_main_control", "{}", "error:-1:FCache init == false", null},
                {"register_badge", "{\"node_ids\":[\"msg\"]}", "ok:register_badge success: [msg]", null},
                {"query_badge", "{\"node_ids\":[\"msg\"]}", "ok:query_badge success: [msg]", null},
                {"mark_badge", "{\"node_ids\":[\"msg\"]}", "ok:mark_badge success: [msg]", null},
                {"live_broadcast_play", "{\"userId\":\"u1\",\"id\":\"7\",\"livetype\":\"live\"}", OK, logged("UT", "errorMsg=zenvelix://live_player")},
                {"open_wangwang", "{\"seller_name\":\"seller\"}", OK, logged("UT", "errorMsg=zenvelix://wangxinchat")},
                {"image_browse", "{\"photos\":[\"http://127.0.0.1:9/a.png\"]}", OK,
                        logged("UT", "errorMsg=zenvelix://zenvelix_commonui_photobrowser")},
                {"beep", "{}", OK, null},
                {"long_press_save_image", "{\"enable\":true}", OK, null},
                {"get_page_stack", "{}", "ok:[\"android.app.Activity\"]", null},
                {"download_image", "{}", "error:-1:{\"errorMsg\":\"Missing url!\"}", null},
                {"get_login_cookie", "{}", "error:-1:not found", null},
                {"minipayAlipayPreposeCashierRequestParams", "{}", "ok:{}", null},
                {"track", "{\"type\":3,\"name\":\"Button-Pay\"}", OK, null},
                {"userAction", "{\"action\":\"commitTap\",\"scene\":\"Page_Order\",\"action_name\":\"pay\"}", OK, null},
                {"prefetch_render_data", "{\"biz\":\"hotel\",\"data\":\"list\"}", "none", null},
                {"mtop_global_header", "{\"action\":\"unset\",\"data\":[\"x-biz\"]}", OK, null},
                {"cmcc_plugin", "{\"action\":\"sentEvent\",\"tid\":\"t1\",\"event_name\":\"open\"}", "ok:{\"message\":\"桥调用成功\"}", null},
                {"cashier_pay_result", "{\"successed\":false,\"result\":{}}", "none", null},
                {"fptTrack", "{\"action\":\"setNextPageFpt\",\"params\":{\"key\":\"k\",\"value\":\"v1\"}}", OK, null},
                {"alimama", "{\"action\":\"handleADUrl\",\"params\":{\"url\":\"http://127.0.0.1:9/ad\",\"isOpenPage\":false}}", OK, null},
        });
    }

    /** A log line of the tag that holds the part. */
    private static BiConsumer<String, Activity> logged(String tag, String part) {
        // The check ignores the answer and the page. It passes if any log entry under the tag has
        // a message containing the part, and the failure message names both.
        return (got, page) -> assertTrue(tag + " logged no " + part,
                ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part)));
    }

    /** This machine's addresses, as get_ip answers them. */
    private static List<String> ipv4Addresses() {
        // NetworkInterface.getNetworkInterfaces throws a checked exception, so the lookup sits
        // inside try.
        try {
            // Goes through every address of every interface and keeps the 4-byte ones that are not
            // loopback. Each is wrapped in the exact get_ip answer form, so the answer can be
            // matched with contains. If the machine has no such address, the list is empty and the
            // get_ip row fails.
            return Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                    .flatMap(face -> Collections.list(face.getInetAddresses()).stream())
                    .filter(address -> !address.isLoopbackAddress() && address.getAddress().length == 4)
                    .map(address -> "ok:{\"ip\":\"" + address.getHostAddress() + "\"}").collect(Collectors.toList());
        } catch (Exception e) {
            // A lookup failure becomes an assertion failure of the row, not an error the lambda
            // could not throw.
            throw new AssertionError(e);
        }
    }

    private final String api;
    private final String params;
    private final String answer;
    /**
     * Takes the answer (which may be null) and the page, and asserts what the API did.
     */
    private final BiConsumer<String, Activity> effect;
    /**
     * Set before each row, and used by the call, the effect check and the cleanup.
     */
    private Activity page;

    /**
     * Parameter order matches the row columns: API, params, answer, effect.
     */
    public JsApiTest(String api, String params, String answer, BiConsumer<String, Activity> effect) {
        this.api = api;
        this.params = params;
        this.answer = answer;
        this.effect = effect;
    }

    @Before
    public void openPage() {
        // the app's context and its only running page: both outlive the applications of earlier tests in this JVM
        ReflectionHelpers.setStaticField(StaticContext.class, "application", RuntimeEnvironment.getApplication());
        // A fresh activity for each row.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the stack first leaves this page as its only entry, which the get_page_stack
        // row needs to answer exactly ["android.app.Activity"].
        RunningPageStack.getActivityStack().clear();
        // The page becomes the top page, which APIs that need the current activity go through.
        RunningPageStack.addActivity(page);
    }

    @After
    public void closePage() {
        // Takes this row's page off the stack, so it is not left as a running page after the test.
        RunningPageStack.removeActivity(page);
    }

    @Test
    public void apiAnswersByItsName() throws Exception {
        // Fbridge.call waits for the first answer and returns null if none came.
        String got = Fbridge.call(page, api, params);
        // Lets tasks queued on the main looper after the answer run before the effect reads
        // toasts, window flags or logs.
        shadowOf(Looper.getMainLooper()).idle();
        if (answer != null) {
            // Maps a missing answer to "none", so rows such as prefetch_render_data and
            // cashier_pay_result can expect silence.
            assertEquals(answer, got == null ? "none" : got);
        }
        if (effect != null) {
            // The effect gets the raw answer, which is null for APIs that gave none.
            effect.accept(got, page);
        }
    }
}
