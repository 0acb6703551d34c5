/*
 * Runs one Robolectric test per row of tiles(). Each row gives a tile label, the class its click
 * must start, and either a text that the opened page must show or a "url=" prefix for the started
 * intent's url extra. The test starts the kit, builds its home activity, drains earlier intents,
 * and clicks the label's parent. It then checks the started class. Pages are built from the
 * started intent; url rows are checked without building a page. The engine's socket is stopped and
 * cleared both before and after each run, so one run's server can't leak into the next.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.trip.atom.engine.AtomEngine;

import java.util.Arrays;
import java.util.Collection;

import mivevan.android.FAtomKitAndroid.FAtomKitInit;
import mivevan.android.FAtomKitAndroid.ui.AtomActivity;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each debug-kit plugin is found through its registration, shown as a tile on the kit's home screen and clicked
 * there: the page it opens is started and shows its own content (or gets the address the plugin gives it).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class AtomKitPluginsTest {

    private static final String KIT = "mivevan.android.FAtomKitAndroid.";
    /**
     * The web page class that all three url rows expect.
     */
    private static final String WEB = "mivevan.android.unicorn.ActWebviewActivity";

    /**
     * The name pattern makes each run report under its tile label.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> tiles() {
        // Each row is tile label, full class to start, expected text or url prefix, in the
        // constructor's argument order.
        return Arrays.asList(new Object[][]{
                {"任意门", KIT + "plugins.AtomAnyGate.AtomAnyGateActivity", "长按历史记录可以删除"},
                {"仪表盘", KIT + "dashboard.AtomDashBoardSettingActivity", "面板插件"},
                {"司南", KIT + "plugins.AtomDrouter.AtomDrouterActivity", "以下是线上环境下正在生效的配置"},
                {"Flutter工具", "com.taobao.trip.flutter.TripFlutterActivity", "Flutter page: /fdemo/home"},
                {"Ficonfont", "com.taobao.trip.flutter.TripFlutterActivity", "Flutter page: /fatomkit/ficonfont_page"},
                {"GPS Mock", KIT + "plugins.AtomGPSMock.AtomGPSMockActivity", "清除Mock"},
                {"H5桥Demo", WEB, "url=http://h5.example/trip/bridge/index.html"},
                {"H5桥调试", WEB, "url=https://market.example/app/trip/h5-qa-test/pages/home/daily.html"},
                {"IconFont", KIT + "plugins.AtomIconFont.AtomIconFontActivity", "Dialog Icon"},
                {"摩天轮", WEB, "url=http://tools.example/client/mtl?appKey="},
                {"Mock", "com.tmall.wireless.disguiser.main.MockActivity", "No mock configuration selected"},
                {"Orange", KIT + "plugins.AtomOrange.AtomOrangeActivity", "ClearMock"},
                {"卡顿检测", KIT + "plugins.AtomPerformance.AtomPerformanceActivity", "30ms"},
                {"直出缓存", KIT + "plugins.AtomPerformanceKit.AtomPerformanceKitActivity", "PerformanceKit直出缓存"},
                {"扫码复制", "com.taobao.trip.scancode.ui.ScanHomeActivity", "对准识别物，即可自动识别"},
                {"基础设置", KIT + "ui.AtomSettingActivity", "隔离预发环境"},
                {"分享", KIT + "plugins.AtomShare.AtomShareActivity", "复制链接"},
                {"SharedPreferences", KIT + "plugins.AtomSharedPreferences.AtomSharedPreferencesActivity", "新增"},
                {"埋点", KIT + "plugins.AtomTrack.TrackLogActivity", "埋点校验平台"},
                {"抓包", KIT + "ui.NetworkLogActivity", "抓包开关"},
        });
    }

    /**
     * Copied per run from one row of tiles().
     */
    private final String tile;
    private final String opens;
    private final String shows;

    public AtomKitPluginsTest(String tile, String opens, String shows) {
        this.tile = tile;
        this.opens = opens;
        this.shows = shows;
    }

    /** The kit's engine starts its debug socket server; it is stopped before and after. */
    @Before
    @After
    public void stopSocket() throws Exception {
        // Also runs before the test, so a socket left by another test class is cleared before this
        // kit start.
        if (AtomEngine.getInstance().socket != null) {
            AtomEngine.getInstance().socket.stop();
            // a server is started once: the next start of the kit makes a new one
            AtomEngine.getInstance().socket = null;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tileOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        // The kit is initialised before its home page is built, so the page can list the
        // registered tiles.
        new FAtomKitInit().execute(app);
        // Built without an intent, as the home screen.
        AtomActivity home = Robolectric.buildActivity(AtomActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains intents queued during init or home setup, so the next read is the click's own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what opened before the click
        }

        View label = Views.withText(home.getWindow().getDecorView(), tile);
        assertNotNull(tile, label);
        ((View) label.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The app's record of started activities gives the intent without running the target page.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(tile, started);
        assertEquals(opens, started.getComponent().getClassName());
        // A url row compares the prefix after the four characters "url=": the expected prefix ends
        // in "appKey=", so any appKey value passes.
        if (shows.startsWith("url=")) {
            String url = started.getStringExtra("url");
            assertTrue(url, url.startsWith(shows.substring(4)));
            return;
        }
        // The class is loaded by name from the row, which is why the unchecked cast is suppressed;
        // the started intent is passed so the page sees its extras.
        Activity page = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(opens), started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling before the search lets content that was posted during setup appear.
        assertNotNull(shows, Views.withText(page.getWindow().getDecorView(), shows));
    }
}
