package mivevan.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * AddDebugPageUrl, its switch on in the config center's settings, which answer before the config center starts (the
 * launch builds the navigator first): a page opened through the navigator carries its own URL, extras folded into
 * params, as page_url. And ZenvelixPageLifecycleDispatcher, as the
 * Flutter container calls it: a page event reaches the callbacks registered with the navigator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageUrlAndLifecycleTest {

    private Activity from;

    @Before
    public void switchOnAndOpenAPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(),
                "{\"url_router\":{\"page_url_switch_v2\":\"true\"}}".getBytes(StandardCharsets.UTF_8));
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openedPageCarriesItsPageUrl() {
        UniApi.getNavigator().openPage(from, "page://ebk_photo_picker?params=" + Uri.encode("{\"maxCount\":\"3\"}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the extras go on as a second params (with what the router's filters added to them, such as _siNan)
        String pageUrl = Uri.decode(started.getStringExtra("page_url"));
        assertTrue(pageUrl, pageUrl.startsWith("page://ebk_photo_picker?params={\"maxCount\":\"3\"}&params={"));
        assertTrue(pageUrl, pageUrl.endsWith("\"_fli_anim_type\":\"city_guide\",\"maxCount\":\"3\"}"));
    }

    @Test
    public void pageEventReachesRegisteredCallbacks() {
        List<String> seen = new ArrayList<>();
        UniApi.getNavigator().registerLifecycleCallbacks(new ZenvelixPageLifecycleCallbacks() {
            public void onPageCreated(ZenvelixPage page) { seen.add("created " + page.getPageName()); }
            public void onPageResumed(ZenvelixPage page) { seen.add("resumed " + page.getPageName()); }
            public void onPagePaused(ZenvelixPage page) { seen.add("paused " + page.getPageName()); }
            public void onPageDestroyed(ZenvelixPage page) { seen.add("destroyed " + page.getPageName()); }
        });
        ZenvelixPage page = new ZenvelixPage() {
            public Activity getHostActivity() { return from; }
            public String getPageName() { return "hotel_detail"; }
            public String getPageSpmCnt() { return "181.hotel.0.0"; }
            public Bundle getPageParams() { return new Bundle(); }
            public String getPageUrl() { return "page://flutter_view/hotel/detail"; }
            public void pop(JSONObject data, Anim animation) { }
            public void onGotoDataReset(Bundle bundle) { }
        };
        GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("paused", page);
        GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("resumed", page);
        assertEquals("[paused hotel_detail, resumed hotel_detail]", seen.toString());
    }
}
