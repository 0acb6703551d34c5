package mivevan.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.flutter.TripFlutterActivity;
import com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectActivity;
import com.taobao.trip.home.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * One row per router filter: a URL opened through the app's navigator (as the app opens URLs, from a page whose own
 * URL carries an spm), the activity that opens, and the extra (or the data, its path, the spm handed on, the page
 * opened from finishing, a pop on it taken away) that shows the filter's work. FirstCheck and FlutterPreCheck: RouterTest.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RouterFiltersTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"ProtocalConvert", "page://act_webview?params=" + Uri.encode("{\"url\":\"https://example.com/b\"}"),
                        ActWebviewActivity.class, "url", "https://example.com/b"},
                {"WebViewIntercept", "https://example.com/shop/list?id=1",
                        ActWebviewActivity.class, "ActivityName", "h5$https://example.com/shop/list"},
                {"FlutterIntercept", "page://act_webview?params=" + Uri.encode(
                        "{\"url\":\"https://market.m.example.com/app?un_flutter=true&flutter_path=/hotel/detail\"}"),
                        TripFlutterActivity.class, "path", "/hotel/detail"},
                {"ReverseUnify", "page://hotel_notice",
                        ActWebviewActivity.class, "url", "https://example.com/hotel/notice"},
                // signed out: the page waits for the sign-in, which the sign-in screen opens
                {"NeedLogin", "page://ebk_take_photo?params=" + Uri.encode("{\"needLogin\":\"true\"}"),
                        null, null, null},
                {"RedirectHome", "zenvelix://usercenter_home",
                        HomeActivity.class, "tab_page", "usercenter_home"},
                {"PopBeforeOpen", "https://example.com/pay/result?_fli_popBeforeOpen=true",
                        ActWebviewActivity.class, "from finishing", "true"},
                {"SpmTrack", "page://ebk_photo_picker",
                        ZenvelixPhotoSelectActivity.class, "ut-map.spm-pre", "181.orders.list.1"},
                // the mini-app engine stand-in opens no mini-app: the address goes on to the web container
                {"MiniAppIntercept", "https://example.com/mini/index.html?_ariver_appid=2021",
                        ActWebviewActivity.class, "url", "https://example.com/mini/index.html?_ariver_appid=2021"},
                // an act_webview address without a url still opens the web container
                {"MiniAppIntercept", "zenvelix://act_webview",
                        ActWebviewActivity.class, "data", "zenvelix://act_webview"},
                // a pop shown on the page opened from is taken away when leaving it
                {"RemovePoplayer", "https://example.com/hotel/rooms",
                        ActWebviewActivity.class, "pop on from", "false"},
        });
    }

    private final String url;
    private final Class<? extends Activity> opens;
    private final String extra;
    private final String value;

    public RouterFiltersTest(String filter, String url, Class<? extends Activity> opens, String extra, String value) {
        this.url = url;
        this.opens = opens;
        this.extra = extra;
        this.value = value;
    }

    private Activity from;

    @Before
    public void openAPage() throws Exception {
        // ReverseUnify's downgrade list, in the config center's settings
        settings("{\"url_router\":{\"reverse_unify_url_v2\":"
                + "\"{\\\"hotel_notice\\\":{\\\"type\\\":\\\"1\\\",\\\"url\\\":\\\"https://example.com/hotel/notice\\\"}}\"}}");
        from = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel_orders?spm=181.orders.list.1"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
    }

    @After
    public void clearSettings() throws Exception {
        settings("{}");
    }

    private static void settings(String json) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        OrangeConfig.getInstance().a(app, new OConfig.Builder().a());
    }

    @Test
    public void urlOpensThePageTheFilterSends() {
        if ("pop on from".equals(extra)) {
            GetIt.getService(Poplayer.class).showPoplayerWithUrl(from, "http://127.0.0.1:9/pop.html", 0.7f);
        }
        UniApi.getNavigator().openPage(from, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opens == null) {
            assertNull(started);
            return;
        }
        assertEquals(opens.getName(), started.getComponent().getClassName());
        if ("data".equals(extra)) {
            assertEquals(value, started.getDataString());
        } else if ("path".equals(extra)) {
            assertEquals(value, started.getData().getPath());
        } else if ("from finishing".equals(extra)) {
            assertEquals(value, String.valueOf(from.isFinishing()));
        } else if ("pop on from".equals(extra)) {
            assertEquals(value, String.valueOf(GetIt.getService(Poplayer.class).hasPoplayer(from)));
        } else if (extra.startsWith("ut-map.")) {
            assertEquals(value, ((Map<?, ?>) started.getSerializableExtra("ut-map")).get(extra.substring(7)));
        } else {
            assertEquals(value, started.getStringExtra(extra));
        }
    }
}
