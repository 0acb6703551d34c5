package mivevan.android.unicorn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.phenix.InitPhenixTask;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;

import mtopsdk.server.GatewayRule;

import mivevan.android.launcher.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * One row per JS API that works on the page that calls it: the web container opens a page of the app's own domain
 * list (where a page may call APIs of every level), the page's script calls the API by name, and the row names what
 * the page is answered with ("ok(...)" / "no(...)"), or, for an API that waits for the user, the page it opens
 * ("opens ...") or the text of the dialog it shows ("shows ...": a permission dialog is then cancelled). The page_*
 * rows first open a pop-up page with open_h5_poplayer, whose callback gets what the pop-up sends. mtop and call_service
 * go to the stand-in gateway, which also serves download_image its photo (GATEWAY in a row stands for its address).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PageJsApiTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"set_webview_title", "{\"title\":\"Orders\"}", "ok({\"ret\":\"success\"})"},
                {"set_webview_left_button", "{\"text\":\"Back\"}", "ok({\"ret\":\"success\"})"},
                {"set_webview_right_button", "{\"text\":\"Help\"}", "ok({\"ret\":\"success\"})"},
                {"set_ui", "{\"title_bar_font_color\":\"#333333\"}", "ok({\"ret\":\"success\"})"},
                {"set_enable_pullrefresh", "{\"enable\":false}", "ok({\"ret\":\"success\"})"},
                {"append_menu", "{}", "ok({\"ret\":\"success\"})"},
                {"is_immersed_titlebar", "{}", "ok({\"is_immersed_titlebar\":\"false\",\"nav_height\":48})"},
                {"open_loading_view", "{}", "ok({\"ret\":\"success\"})"},
                {"close_loading_view", "{}", "ok({\"ret\":\"success\"})"},
                {"get_params", "{\"key\":\"url\"}", "ok(\"https://h5.m.taobao.com/trip/orders.html?api=get_params"},
                {"screenshot_track_update", "{\"order_id\":\"1\",\"good_id\":\"2\"}", "ok({\"ret\":\"success\"})"},
                {"get_alipay_channel", "{}", "ok(\"\")"},
                {"minipay_open_auth", "{\"app_id\":\"1\",\"auth_type\":\"x\",\"scope\":[\"a\"]}", "no({\"success\":\"false\",\"resultStatus\":\"4001\""},
                {"get_poplayer_result", "{}", "no({\"errorCode\":\"-1\",\"errorMsg\":\"popInfo or resource is null\""},
                {"calendarHelper", "{\"action\":\"getHolidayDescriptionFromDate\",\"date\":\"2026-10-01\"}", "\"holidayDes\""},
                {"confirm", "{\"title\":\"Room 42\",\"message\":\"Check out now?\",\"button_names\":[\"OK\",\"No\"]}", "shows Check out now?"},
                {"choose_file", "{\"max_select\":1}", "opens android.intent.action.CHOOSER"},
                {"execute_share", "{\"data\":{\"title\":\"Room 42\",\"url\":\"https://h5.m.taobao.com/trip/r.html\"}}", "ok(\"\")"},
                {"custom_share", "{\"data\":{\"title\":\"Room 42\"}}", "ok(\"\")"},
                {"scan_code", "{\"action\":\"scan\"}", "opens com.taobao.trip.scancode.ui.ScanHomeActivity"},
                {"take_photo", "{}", "opens com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectActivity"},
                {"page_params", "{}", "ok({\"popUrl\":\"https://h5.m.taobao.com/trip/pop.html\"})"},
                {"page_update", "{\"count\":3}", "\"count\":3"},
                {"mtop", "{\"api\":\"mtop.trip.room.get\",\"v\":\"1.0\",\"data\":{\"id\":\"42\"}}", "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"room\":\"42\"}})"},
                {"call_service", "{\"url\":\"native://biz/mtop_normal_sign?params=%7B%22api%22%3A%22mtop.trip.room.get%22%2C%22v%22%3A%221.0%22%7D\"}", "ok({\"ret\":[\"SUCCESS::ok\"],\"data\":{\"room\":\"42\"}})"},
                {"get_login_cookie", "{\"key\":\"cookie2\"}", "ok({\"cookie2\":\"c-77\""},
                {"show_change_city_confirm", "{}", "ok(\"null\")"},
                {"download_apk", "{}", "no(\"url is empty\")"},
                {"page_close", "{\"picked\":\"room\"}", "\"picked\":\"room\""},
                {"goto", "{\"page_name\":\"https://h5.m.taobao.com/trip/next.html\"}", "opens mivevan.android.unicorn.ActWebviewActivity"},
                {"network_quality_monitor", "{\"action\":\"obtain_network_quality\"}", "ok({\"network_quality_value\":"},
                {"tts", "{\"data\":{\"text\":\"hi\"}}", "no({\"errorCode\":\"execute_error\""},
                {"voice_recognition", "{\"status\":0}", "shows 当前需要用到麦克风权限"},
                {"voice_recognition_ebk", "{\"status\":0}", "shows 当前需要用到麦克风权限"},
                {"select_contacts", "{}", "shows 当前需要用到读取联系人权限"},
                {"add_contact", "{\"name\":\"Li\",\"phone\":\"10086\"}", "shows 当前需要用到写入联系人权限"},
                {"delete_contact", "{}", "shows 当前需要用到写入联系人权限"},
                {"update_contact", "{}", "shows 当前需要用到读写联系人权限"},
                {"screenCapture_share", "{}", "ok({\"ret\":\"success\"})"},
                {"screenshot", "{\"origin_x\":2,\"origin_y\":0,\"width\":1,\"height\":1}", "no({\"errorCode\":\"-4\""},
                {"download_image", "{\"url\":\"GATEWAY/photo/1\",\"resize\":false}", "/AVFSCache/phximgs_top1/files/v2.ols100.1/"},
        });
    }

    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Before
    public void answerTheRoomAndAPhoto() throws Exception {
        Files.write(new File(gateway.getRoot(), "mtop.trip.room.get.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"room\":\"42\"}}".getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(new File(gateway.getRoot(), "photo.json"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private final String api;
    private final String params;
    private final String answer;

    public PageJsApiTest(String api, String params, String answer) {
        this.api = api;
        this.params = params;
        this.answer = answer;
    }

    /** Calls as the page's script does, with callbacks ok and no; gives the script the page is answered with, or "". */
    private static String call(android.webkit.WebView core, String api, String params) throws InterruptedException {
        core.evaluateJavascript("before", null);
        ((TripJsContext) shadowOf(core).getJavascriptInterface("__JSContext__")).alitripNativeCall("bridge://" + api,
                "{\"success_callback\":\"ok\",\"fail_callback\":\"no\"" + (params.length() > 2 ? "," : "") + params.substring(1));
        for (int i = 0; i < 300 && "before".equals(shadowOf(core).getLastEvaluatedJavascript()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String got = shadowOf(core).getLastEvaluatedJavascript();
        return "before".equals(got) ? "" : got;
    }

    @Test
    public void pageApiAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // cookies a sign-in left, for get_login_cookie
        Preferences.getInstance(app).putStringList("COOKIES", Arrays.asList("cookie2=c-77; Domain=.taobao.com; Path=/"));
        // storage allowed once before; the image loader as the app's launch starts it
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new InitPhenixTask().execute(app);
        // each row its own address: the router brings an open page back instead of opening it again
        UniApi.getNavigator().openPage(app, "https://h5.m.taobao.com/trip/orders.html?api=" + api, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TripWebview web = WebContainerTest.find(page.getWindow().getDecorView());
        // the web view at the window's size, for the rows that take the page's picture
        web.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(470, MeasureSpec.EXACTLY));
        web.layout(0, 0, 320, 470);
        android.webkit.WebView core = web.getCoreView();
        if (api.startsWith("page_")) {
            call(core, "open_h5_poplayer", "{\"method\":\"open_h5_poplayer\",\"page_params\":{\"popUrl\":\"https://h5.m.taobao.com/trip/pop.html\"}}");
        }
        String got = call(core, api, params.replace("GATEWAY", gateway.getUrl()));
        if (answer.startsWith("opens ")) {
            Intent started = shadowOf(page).getNextStartedActivity();
            String opened = started == null ? null : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            assertTrue(api + " opened " + opened, answer.substring(6).equals(opened));
        } else if (answer.startsWith("shows ")) {
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(api + " shows no " + answer, Views.withText(dialog, answer.substring(6)) != null);
            // a permission dialog left open would hold back the next rows' requests
            View cancel = Views.withText(dialog, "取消");
            if (cancel != null) {
                cancel.performClick();
            }
        } else {
            assertTrue(api + " answered " + got, got.contains(answer));
        }
    }
}
