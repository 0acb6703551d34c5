package mivevan.android.jsbridge;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * One row per JS API: a page calls it by name over the "fbridge" channel with its params; the bridge finds the plugin
 * registered under that name and answers. The row names the start of the answer ("ok:" and the result, or "error:"
 * and the code) the page gets first, or "none" for an API that answers nothing. Here the page has no web view or
 * activity of its own, so the APIs that need one answer so; the web container's page is in
 * mivevan.android.unicorn.WebContainerTest.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class JsApiTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"client_time", "{}", "ok:{\"date\":"},
                {"server_time", "{}", "ok:{\"date\":"},
                {"get_dpi", "{}", "ok:320"},
                {"client_info", "{}", "ok:{\"all_client_version\":\"1.0\""},
                {"get_channel", "{}", "ok:@travel_android_1.0"},
                {"networktype", "{}", "ok:{\"type\":0,\"state\":\"other\""},
                {"get_storage_info", "{}", "ok:{\"success\":true"},
                {"is_fold_device", "{}", "ok:{\"is_fold\":false"},
                {"navbar_interaction_mode", "{}", "ok:{\"value\":0"},
                {"audio_get_volume", "{}", "ok:{\"volume\":"},
                {"is_mute", "{}", "ok:{\"system_mute\":"},
                {"get_imei", "{}", "ok:{\"imei\":"},
                {"get_oaid", "{}", "ok:{\"ret\":\"success\"}"},
                {"get_theme_conf", "{}", "ok:{}"},
                {"get_coeus_status", "{}", "ok:{\"isWorking\":false}"},
                {"stop_coeus_debug", "{}", "ok:{\"isWorking\":false}"},
                {"ready", "{}", "ok:success"},
                {"toast", "{\"message\":\"saved\"}", "ok:success"},
                {"toast", "{}", "error:-1"},
                {"set_clipboard", "{\"data\":\"room 42\"}", "ok:{\"ret\":\"success\"}"},
                {"set_clipboard", "{}", "error:-3"},
                {"get_clipboard", "{}", "error:-1"},
                {"set_sharedpreferences", "{\"key\":\"hotel\",\"value\":\"h-7\"}", "ok:{\"ret\":\"success\"}"},
                {"set_sharedpreferences", "{}", "error:-2"},
                {"get_sharedpreferences", "{\"key\":\"never_set\",\"default_value\":\"none\"}", "ok:{\"never_set\":\"none\"}"},
                {"del_kvcache", "{}", "error:-1"},
                {"orange_string", "{\"orange_group\":\"g\",\"orange_key\":\"k\",\"orange_default\":\"dflt\"}", "ok:{\"data\":\"dflt\"}"},
                {"orange_bool", "{\"orange_group\":\"g\",\"orange_key\":\"k\",\"orange_default\":\"true\"}", "ok:{\"data\":true}"},
                {"orange_int", "{\"orange_group\":\"g\",\"orange_key\":\"k\",\"orange_default\":\"5\"}", "ok:{\"data\":5}"},
                {"orange_bool", "{}", "error:-2"},
                {"is_installed_app", "{\"package_name\":\"com.taobao.trip.merchant\"}", "ok:"},
                {"is_installed_app", "{\"package_name\":\"no.such.app\"}", "error:-1"},
                {"open_system_browser", "{\"url\":\"http://127.0.0.1:9/a.html\"}", "ok:"},
                {"open_system_browser", "{}", "error:-1"},
                {"tel", "{\"number\":\"10086\"}", "ok:"},
                {"alert", "{\"title\":\"t\",\"message\":\"m\",\"button_names\":[\"OK\"]}", "error:-1"},
                {"close", "{}", "error:-1"},
                {"back", "{}", "ok:"},
                {"set_history_selected_city", "{\"city\":\"Hangzhou\",\"cityCode\":\"330100\"}", "ok:"},
                {"post_event", "{\"event\":\"refresh\",\"data\":{\"a\":1}}", "ok:"},
                {"post_event", "{}", "error:1"},
                {"request", "{}", "error:-3"},
                {"get_mtop_cache", "{}", "error:-1"},
                {"mtop_stream", "{}", "error:-1"},
                {"cacheRemove", "{\"url\":\"http://127.0.0.1:9/x.html\"}", "ok:"},
                {"cacheFetch", "{}", "error:-1"},
                {"cacheQuery", "{}", "error:-1"},
                {"cacheUpdate", "{}", "error:-1"},
                {"cacheBatchFetch", "{}", "error:-1"},
                {"scan_code", "{}", "error:-1"},
                {"permission", "{}", "error:-1"},
                {"set_keep_screen_on", "{\"on\":true}", "ok:"},
                {"get_brightness", "{}", "ok:{\"brightness\":"},
                {"set_brightness", "{}", "ok:"},
                {"is_open_push", "{}", "ok:{\"is_open_push\":\"true\""},
                {"minipay", "{}", "error:-1"},
                {"cppay", "{}", "error:-1"},
                {"cppay_app_install", "{}", "ok:{\"result\":\"\""},
                {"cppay_sign_interceptor", "{}", "error:-1"},
                {"track_error_with_alarm", "{}", "ok:"},
                {"user_center_logout", "{}", "ok:user_center_logout success"},
                {"ut_app_log_debug", "{}", "ok:"},
                {"execute_share", "{}", "error:-1"},
                {"custom_share", "{}", "error:-1"},
                {"share", "{}", "ok:"},
                {"load_combo", "{}", "error:-4"},
                {"resource_loader", "{}", "error:1"},
                {"double_back", "{}", "error:-1"},
                {"accs_send_message", "{}", "error:-1"},
                {"get_gps_info", "{}", "error:-1"},
                {"watch_lbs", "{}", "error:-1"},
                {"open_googlemap", "{}", "error:-1"},
                {"save_image_to_album", "{}", "error:-3"},
                {"screenshot", "{}", "error:-3"},
                {"open_poplayer", "{}", "error:-1"},
                {"post_event_to_host", "{}", "error:-2"},
                {"close_poplayer", "{}", "error:-2"},
                {"check_calendar_event", "{}", "error:0"},
                {"getVIEnvData", "{}", "ok:{\"envInfo\":\"\""},
                {"askGetRecentPhotos", "{}", "ok:{\"success\":false"},
                {"update_app_to_store", "{}", "ok:"},
                {"update_search_task_config", "{}", "ok:"},
                {"update_ssr_cache", "{}", "ok:"},
                {"local_aion_path", "{}", "ok:{\"success\":false}"},
                {"start_shake_watch", "{}", "ok:"},
                {"tlog", "{}", "ok:"},
                {"toUT", "{}", "ok:"},
                {"debug_show_main_control", "{}", "error:-1"},
                {"set_kvcache", "{\"key\":\"room\",\"value\":\"42\"}", "ok:{\"ret\":\"success\"}"},
                {"del_kvcache", "{\"key\":\"room\"}", "ok:{\"ret\":\"success\"}"},
                {"get_mtop_cache", "{\"mtop_name\":\"mtop.trip.order\",\"mtop_version\":\"1.0\"}", "ok:"},
                {"register_badge", "{\"node_ids\":[\"msg\"]}", "ok:register_badge success: [msg]"},
                {"query_badge", "{\"node_ids\":[\"msg\"]}", "ok:query_badge success: [msg]"},
                {"mark_badge", "{\"node_ids\":[\"msg\"]}", "ok:mark_badge success: [msg]"},
                {"live_broadcast_play", "{\"userId\":\"u1\",\"id\":\"7\",\"livetype\":\"live\"}", "ok:{\"ret\":\"success\"}"},
                {"beep", "{}", "ok:{\"ret\":\"success\"}"},
                {"long_press_save_image", "{\"enable\":true}", "ok:{\"ret\":\"success\"}"},
                {"stop_shake_watch", "{}", "ok:{\"ret\":\"success\"}"},
                {"open_wangwang", "{\"to_user\":\"seller\"}", "ok:{\"ret\":\"success\"}"},
                {"image_browse", "{\"images\":[\"http://127.0.0.1:9/a.png\"]}", "ok:{\"ret\":\"success\"}"},
                {"update_auto_ssr_cache", "{}", "ok:{\"ret\":\"success\"}"},
                {"get_page_stack", "{}", "ok:["},
                {"minipayAlipayPreposeCashierRequestParams", "{}", "ok:{}"},
                {"get_ip", "{}", "ok:{\"ip\":"},
                {"request", "{\"url\":\"http://127.0.0.1:9/r\"}", "error:-2"},
                {"track", "{\"type\":3,\"name\":\"Button-Pay\"}", "ok:{\"ret\":\"success\"}"},
                {"userAction", "{\"action\":\"commitTap\",\"scene\":\"Page_Order\",\"action_name\":\"pay\"}", "ok:{\"ret\":\"success\"}"},
                {"performance_kit", "{\"method\":\"get_cache_data\",\"biz\":\"hotel\",\"primary_key\":\"1\",\"type\":\"list\"}", "error:-1"},
                {"prefetch_render_data", "{\"biz\":\"hotel\",\"data\":\"list\"}", "none"},
                {"mtop_global_header", "{\"action\":\"unset\",\"data\":[\"x-biz\"]}", "ok:{\"ret\":\"success\"}"},
                {"cmcc_plugin", "{\"action\":\"sentEvent\",\"tid\":\"t1\",\"event_name\":\"open\"}", "ok:{\"message\":"},
                {"cashier_pay_result", "{\"successed\":false,\"result\":{}}", "none"},
                {"fptTrack", "{\"action\":\"setNextPageFpt\",\"params\":{\"key\":\"k\",\"value\":\"v1\"}}", "ok:{\"ret\":\"success\"}"},
                {"alimama", "{\"action\":\"handleADUrl\",\"params\":{\"url\":\"http://127.0.0.1:9/ad\",\"isOpenPage\":false}}", "ok:{\"ret\":\"success\"}"},
        });
    }

    private final String api;
    private final String params;
    private final String answer;
    public JsApiTest(String api, String params, String answer) {
        this.api = api;
        this.params = params;
        this.answer = answer;
    }

    @Test
    public void apiAnswersByItsName() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String got = Fbridge.call(page, api, params);
        assertTrue(api + " answered " + got, got == null ? "none".equals(answer) : got.startsWith(answer));
    }
}
