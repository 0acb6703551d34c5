package com.taobao.trip.commonbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import mivevan.android.uniapi.UniApi;
import mtopsdk.server.GatewayRule;

import mivevan.android.launcher.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each common business screen opens the way the app opens it (a page URL through the router, whose page entry names
 * the fragment the host activity shows, or the screen's class) and shows its content; the map suggest screen and
 * the rate lists show the gateway's answer from the test data folder.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CommonBusinessPagesTest {

    /**
     * Prefix for every class name in the table, so each row only writes the part under the common
     * business package.
     */
    private static final String PKG = "com.taobao.trip.commonbusiness.";

    /**
     * The {0} pattern labels each run with the row's first column, the page URL or class name that
     * was opened.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> pages() {
        // The image viewer gets two image URLs on the loopback address, so no outside host is
        // reached. selected_position 1 is the second of the two, which is why its row expects
        // "2/2".
        Bundle images = new Bundle();
        images.putStringArray("urls", new String[]{"http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"});
        images.putInt("selected_position", 1);
        Bundle map = new Bundle();
        map.putString("cityId", "330100");
        map.putString("poiId", "1001");
        Bundle ask = new Bundle();
        ask.putString("photoType", "ec");
        ask.putString("_ai_frompage", "ask");
        ask.putString("sourcePage", "ask");
        ask.putString("showScan", "false");
        // The seckill screen receives this question bean serialised under SEC_KILL_ANSWER. Its
        // question image also points at the loopback address.
        SeckillQstBean qst = new SeckillQstBean();
        qst.setLen(2);
        qst.setTip("春夏秋冬");
        qst.setQst("http://127.0.0.1:1/q.png");
        Bundle seckill = new Bundle();
        seckill.putSerializable("SEC_KILL_ANSWER", qst);
        // Both rate list rows are given this same Bundle instance, and it carries only the itemId.
        Bundle rates = new Bundle();
        rates.putString("itemId", "1001");
        // Columns are: what to open, extras, the expected fragment class name, and the expected
        // text. A null fragment skips the fragment check and a null text skips the text check, so
        // the ask camera row checks only its fragment.
        return Arrays.asList(new Object[][]{
                {"page://commbiz_scale_image", images, PKG + "ui.ScaleImageFragment", "2/2"},
                {"page://commbiz_member_confirm_success", new Bundle(), PKG + "member.TripFrightPassengerConfirmSuccess", "恭喜您成为会员"},
                {"page://commbiz_ocr_really_scan", new Bundle(), PKG + "ui.ocr.OcrCameraFragment", "相册"},
                {"page://commbiz_ocr_really_scan_new", new Bundle(), PKG + "ui.ocr.OcrCameraNewFragment", "‹"},
                {"page://commbiz_ocr_really_scan_opt", new Bundle(), PKG + "ui.ocr.OcrCameraOptFragment", "护照"},
                {PKG + "ui.ask.AskCameraActivity", ask, PKG + "ui.ask.AskCameraFragment", null},
                {PKG + "commonmap.ui.CommonMapSuggestActivity", map, null, "西湖"},
                {PKG + "seckill.DetailSecKillAnswerActivity", seckill, null, "答题秒杀"},
                {PKG + "commonrate.ui.HotelRateListActivity", rates, PKG + "commonrate.ui.HotelRateListFragment", "房间很干净，前台服务热情。"},
                {PKG + "commonrate.ui.PoiRateListActivity", rates, PKG + "commonrate.ui.PoiRateListFragment", "位置方便，早餐一般。"},
        });
    }

    private final String open;
    private final Bundle extras;
    private final String fragment;
    private final String text;
    /**
     * The folder is found from the "gateway" resource beside this class's package and is handed to
     * the rule for the gateway answers of every run.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule(new File(CommonBusinessPagesTest.class.getResource("gateway").getPath()));

    public CommonBusinessPagesTest(String open, Bundle extras, String fragment, String text) {
        this.open = open;
        this.extras = extras;
        this.fragment = fragment;
        this.text = text;
    }

    /** Opens what the row names from a plain activity, the way the app does, and returns the screen started. */
    static Activity open(String open, Bundle extras) throws Exception {
        // A bare Activity acts as the caller, so navigation starts from an ordinary context the
        // way an app screen would start it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling first lets the application's startup work run, and the loop then drains whatever
        // that startup launched. After this, the getNextStartedActivity call below sees only the
        // launch this helper causes.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        if (open.startsWith("page://")) {
            assertTrue(open, UniApi.getNavigator().openPage(from, open, extras));
        } else {
            from.startActivity(new Intent().setClassName(from, open).putExtras(extras));
        }
        // The navigator may post its start to the main looper, so the looper is idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(open, started);
        // a page entry is an alias of its host activity: the package manager names the class
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(started.getComponent(), PackageManager.GET_META_DATA);
        // For an alias, targetActivity holds the host activity's class and name holds the alias;
        // for a plain activity, targetActivity is null and name is the class itself.
        String type = info.targetActivity != null ? info.targetActivity : info.name;
        // Building with the started intent hands the row's extras to the screen. asSubclass throws
        // if the resolved class is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), started).setup().get();
        // Thirty rounds of idling with a 20 ms sleep give about 600 ms of real time, so work on
        // other threads, such as gateway answers, can post back and be run on the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void theScreenOpensTheAppsWayAndShowsItsContent() throws Exception {
        Activity screen = open(open, extras);
        // This fails the row if the screen finished itself while being set up, for example on
        // arguments it rejected.
        assertTrue(open, !screen.isFinishing());
        if (fragment != null) {
            // The fragment is matched on its exact class name, so a subclass would not count, and
            // isAdded leaves out a fragment that was removed again.
            assertTrue(((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f.getClass().getName().equals(fragment) && f.isAdded()));
        }
        if (text != null) {
            // The text is looked for across the whole decor view, so it may sit anywhere in the
            // window.
            assertTrue(text, Views.showsText(screen.getWindow().getDecorView(), text));
        }
    }
}
