package mivevan.android.unicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import anet.channel.monitor.BandWidthSampler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.network_monitor.FNetBandWidthMonitor;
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
 * list (where a page may call APIs of every level), the page's script calls the API by name, and the row names the
 * whole answer the page gets ("ok(...)" / "no(...)", "" for none yet), or, for an API that waits for the user, the
 * page it opens ("opens ...") or the text of the dialog it shows ("shows ...": a permission dialog is then
 * cancelled); and, where the API acts, a check of what it did (given the answer where the row names none). The page_*
 * rows first open a pop-up page with open_h5_poplayer, whose callback gets what the pop-up sends; the close_* row
 * first opens what it closes. mtop and call_service go to the stand-in gateway, which also serves download_image its
 * photo (GATEWAY in a row stands for its address).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PageJsApiTest {

    private static final String OK = "ok({\"ret\":\"success\"})";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"set_webview_title", "{\"title\":\"Orders\"}", OK, shows("Orders")},
                {"set_webview_left_button", "{\"title\":\"关闭\"}", OK, shows("关闭")},
                {"set_webview_right_button", "{\"title\":\"帮助\"}", OK, shows("帮助")},
                {"set_ui", "{\"title_bar_font_color\":\"#336699\"}", OK, (BiConsumer<String, Activity>) (got, page) ->
                        assertEquals(0xFF336699, ((TextView) page.findViewById(page.getResources().getIdentifier("L", "id", page.getPackageName()))).getCurrentTextColor())},
                // pulling stays off until the page turns it on: then a drag down moves the page with the finger
                {"set_enable_pullrefresh", "{\"enable\":true}", OK, (BiConsumer<String, Activity>) (got, page) -> {
                    TripWebview web = WebContainerTest.find(page.getWindow().getDecorView());
                    View pull = (View) web.getParent();
                    pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
                    pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
                    assertEquals(100, web.getTop());
                }},
                {"append_menu", "{\"title\":\"Invoice\",\"icon\":\"https://h5.m.taobao.com/i.png\"}", OK, (BiConsumer<String, Activity>) (got, page) -> {
                    page.findViewById(page.getResources().getIdentifier("J", "id", page.getPackageName())).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    assertTrue(Views.showsText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Invoice"));
                }},
                {"is_immersed_titlebar", "{}", "ok({\"is_immersed_titlebar\":\"false\",\"nav_height\":48})", null},
                {"open_loading_view", "{}", OK, (BiConsumer<String, Activity>) (got, page) -> assertTrue(ShadowDialog.getLatestDialog().isShowing())},
                {"close_loading_view", "{}", OK, (BiConsumer<String, Activity>) (got, page) -> assertFalse(ShadowDialog.getLatestDialog().isShowing())},
                {"get_params", "{\"key\":\"url\"}", null, (BiConsumer<String, Activity>) (got, page) ->
                        assertEquals("ok(\"" + page.getIntent().getStringExtra("url") + "\")", got)},
                {"screenshot_track_update", "{\"order_id\":\"1\",\"good_id\":\"2\"}", OK, (BiConsumer<String, Activity>) (got, page) ->
                        assertEquals("{\"orderId\":\"1\",\"goodId\":\"2\"}", Uri.decode(UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page).get("uniquePageBizParams")))},
                {"get_alipay_channel", "{}", "ok(\"\")", null},
                {"minipay_open_auth", "{\"app_id\":\"1\",\"auth_type\":\"x\",\"scope\":[\"a\"]}", "no({\"success\":\"false\",\"resultStatus\":\"4001\",\"memo\":\"Alipay not installed\"})", null},
                {"get_poplayer_result", "{}", "no({\"errorCode\":\"-1\",\"errorMsg\":\"popInfo or resource is null\",\"ret\":\"faile\"})", null},
                {"calendarHelper", "{\"action\":\"getHolidayDescriptionFromDate\",\"date\":\"2026-10-01\"}", "ok({\"holidayDes\":\"国庆\",\"isSuccess\":true,\"ret\":\"success\"})", null},
                {"confirm", "{\"title\":\"Room 42\",\"message\":\"Check out now?\",\"button_names\":[\"OK\",\"No\"]}", "shows Check out now?", null},
                // the page is answered when a button is tapped, not at once
                {"prompt", "{\"title\":\"Room 42\",\"message\":\"New price?\",\"button_names\":[\"Save\"]}", "shows New price?",
                        (BiConsumer<String, Activity>) (got, page) -> assertEquals("", got)},
                {"choose_file", "{\"mime_types\":[\"application/pdf\"]}", "", (BiConsumer<String, Activity>) (got, page) -> {
                    Intent open = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                    assertEquals(Intent.ACTION_OPEN_DOCUMENT + " [application/pdf]", open.getAction() + " " + Arrays.toString(open.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
                }},
                {"scan_code", "{\"action\":\"scan\"}", "opens com.taobao.trip.scancode.ui.ScanHomeActivity", null},
                {"take_photo", "{}", "opens com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectActivity", null},
                {"page_params", "{}", "ok({\"popUrl\":\"https://h5.m.taobao.com/trip/pop.html\"})", null},
                {"page_update", "{\"count\":3}", "ok({\"success_callback\":\"ok\",\"fail_callback\":\"no\",\"count\":3})", null},
                // the gateway's answer, with the response's headers
                {"mtop", "{\"api\":\"mtop.trip.room.get\",\"v\":\"1.0\",\"data\":{\"id\":\"42\"}}", null, (BiConsumer<String, Activity>) (got, page) -> {
                    JSONObject answered = JSON.parseObject(got.substring(3, got.length() - 1));
                    assertEquals("[[\"SUCCESS::ok\"], {\"room\":\"42\"}, [\"44\"]]", Arrays.asList(answered.getJSONArray("ret"), answered.getJSONObject("data"),
                            answered.getJSONObject("response_header").getJSONArray("Content-length")).toString());
                }},
                {"call_service", "{\"url\":\"native://biz/mtop_normal_sign?params=%7B%22api%22%3A%22mtop.trip.room.get%22%2C%22v%22%3A%221.0%22%7D\"}", "ok({\"ret\":[\"SUCCESS::ok\"],\"data\":{\"room\":\"42\"}})", null},
                {"get_login_cookie", "{\"key\":\"cookie2\"}", "ok({\"cookie2\":\"c-77\",\"ret\":\"success\"})", null},
                {"show_change_city_confirm", "{}", "ok(\"null\")", null},
                {"download_apk", "{}", "no(\"url is empty\")", null},
                {"page_close", "{\"picked\":\"room\"}", "ok({\"success_callback\":\"ok\",\"fail_callback\":\"no\",\"picked\":\"room\"})", null},
                {"goto", "{\"page_name\":\"https://h5.m.taobao.com/trip/next.html\"}", "", (BiConsumer<String, Activity>) (got, page) -> {
                    Intent next = shadowOf(page).getNextStartedActivity();
                    assertEquals(ActWebviewActivity.class.getName() + " /trip/next.html", next.getComponent().getClassName() + " " + Uri.parse(next.getStringExtra("url")).getPath());
                }},
                // the quality the network monitor rates and the speed the sampler measured
                {"network_quality_monitor", "{\"action\":\"obtain_network_quality\"}", null, (BiConsumer<String, Activity>) (got, page) ->
                        assertEquals("ok({\"network_quality_value\":" + FNetBandWidthMonitor.getInstance().getNetworkSpeed().getCode() + ",\"network_quality_speed\":"
                                + BandWidthSampler.getInstance().getNetSpeedValue() + ",\"ret\":\"success\"})", got)},
                {"voice_recognition", "{\"status\":0}", "shows 当前需要用到麦克风权限", null},
                {"voice_recognition_ebk", "{\"status\":0}", "shows 当前需要用到麦克风权限", null},
                {"select_contacts", "{}", "shows 当前需要用到读取联系人权限", null},
                {"add_contact", "{\"name\":\"Li\",\"phone\":\"10086\"}", "shows 当前需要用到写入联系人权限", null},
                {"delete_contact", "{}", "shows 当前需要用到写入联系人权限", null},
                {"update_contact", "{}", "shows 当前需要用到读写联系人权限", null},
                // the part of the page's picture it names, saved to the album for the share page
                {"screenCapture_share", "{\"width\":0.5}", OK, (BiConsumer<String, Activity>) (got, page) -> {
                    File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
                    Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
                    assertEquals("1 160x470", saved.length + " " + picture.getWidth() + "x" + picture.getHeight());
                }},
                {"screenshot", "{\"origin_x\":2,\"origin_y\":0,\"width\":1,\"height\":1}", "no({\"errorCode\":\"-4\",\"errorMsg\":\"参数传值范围必须是0到1之间的浮点数\",\"ret\":\"faile\"})", null},
                // the photo as the image loader keeps it on disk
                {"download_image", "{\"url\":\"GATEWAY/photo/1\",\"resize\":false}", null, (BiConsumer<String, Activity>) (got, page) -> {
                    JSONObject answered = JSON.parseObject(got.substring(3, got.length() - 1));
                    Bitmap kept = BitmapFactory.decodeFile(answered.getString("path"));
                    assertEquals(System.getProperty("mtop.baseUrl") + "/photo/1 40x30", answered.getString("url") + " " + kept.getWidth() + "x" + kept.getHeight());
                }},
        });
    }

    /** The page shows the text. */
    private static BiConsumer<String, Activity> shows(String text) {
        return (got, page) -> assertTrue(Views.showsText(page.getWindow().getDecorView(), text));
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
    private final BiConsumer<String, Activity> effect;

    public PageJsApiTest(String api, String params, String answer, BiConsumer<String, Activity> effect) {
        this.api = api;
        this.params = params;
        this.answer = answer;
        this.effect = effect;
    }

    /** Calls as the page's script does, with callbacks ok and no; gives the script the page is answered with, or "". */
    public static String call(android.webkit.WebView core, String api, String params) throws InterruptedException {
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
        } else if (api.startsWith("close_")) {
            call(core, "open" + api.substring(5), "{}");
        }
        String got = call(core, api, params.replace("GATEWAY", gateway.getUrl()));
        // the answer without the check that the page has the callback
        String answered = got.isEmpty() ? got : got.substring(got.indexOf(" && ") + 4);
        if (answer == null) {
            // the row's check reads the answer
        } else if (answer.startsWith("opens ")) {
            Intent started = shadowOf(page).getNextStartedActivity();
            String opened = started == null ? null : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            assertEquals(answer.substring(6), opened);
        } else if (answer.startsWith("shows ")) {
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(api + " shows no " + answer, Views.withText(dialog, answer.substring(6)) != null);
            // a permission dialog left open would hold back the next rows' requests
            View cancel = Views.withText(dialog, "取消");
            if (cancel != null) {
                cancel.performClick();
            }
        } else {
            assertEquals(answer, answered);
        }
        if (effect != null) {
            effect.accept(answered, page);
        }
    }
}
