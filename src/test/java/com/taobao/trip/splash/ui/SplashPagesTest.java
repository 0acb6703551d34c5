/*
 * Runs once per row, for the image and the video splash pages. Each run writes a small PNG to the
 * files directory and builds a bid whose creative names that file under the row's kind key, with
 * the row's skip text and a show time of 3. It sets that bid as the cached secondary bid, then
 * opens the bid's page URL from a plain activity and skips started intents until the row's page
 * class appears. It builds that page from the found intent, then checks the skip view's text and
 * that the page did not finish itself.
 */
package com.taobao.trip.splash.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.splash.splashmama.SplashManager2;
import com.taobao.trip.splash.splashmama.model.SplashItem2;
import com.taobao.trip.splash.splashmama.utils.SplashDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * One row per splash page: a splash item of our own becomes the one shown (as SplashManager2.showHotSplash hands it
 * on), its page URL (SplashDataUtils) opens through the app's router, and the page shows the item's skip text.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SplashPagesTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"image", ImageSplashActivity.class, "skip_txt", "Skip the spring offer"},
                {"video", VideoSplashActivity.class, "skipBtnText", "Skip the summer film"},
        });
    }

    private final String kind;
    private final Class<? extends Activity> page;
    private final String skipView;
    private final String skipText;

    public SplashPagesTest(String kind, Class<? extends Activity> page, String skipView, String skipText) {
        this.kind = kind;
        this.page = page;
        this.skipView = skipView;
        this.skipText = skipText;
    }

    @Test
    public void theSplashItemOpensItsPageWhichShowsIt() throws Exception {
        File art = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash-" + kind + ".png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            // The image's pixels are never asserted; the file only has to exist at the path the
            // creative gives as localResPath.
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The creative's remote value points at the loopback address, while localResPath names the
        // file just written. The kind key, image or video, picks which creative field the page
        // reads.
        SplashItem2.SeatBean.BidsBean bid = JSON.parseObject("{\"strategyId\":42,\"source\":\"zenvelix\",\"creative\":{"
                + "\"" + kind + "\":{\"value\":\"http://127.0.0.1:9/" + art.getName() + "\",\"localResPath\":\""
                + art.getAbsolutePath() + "\"},\"closeTxt\":{\"value\":\"" + skipText + "\"},\"showTime\":{\"value\":3}}}",
                SplashItem2.SeatBean.BidsBean.class);
        SplashManager2.getInstance().getCacheData().secondaryBid = bid;

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, SplashDataUtils.getSplashPageUrl(bid), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips intents started before the splash page, such as those from startup. If the queue
        // runs out, started is null and the assertion below reports null instead of throwing.
        while (started != null && !started.getComponent().getClassName().equals(page.getName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(page.getName(), started == null ? null : started.getComponent().getClassName());

        Activity shown = Robolectric.buildActivity(page, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The skip view is looked up by its resource name, because each row holds the view's name
        // as a string rather than an id.
        View skip = shown.findViewById(shown.getResources().getIdentifier(skipView, "id", shown.getPackageName()));
        assertEquals(skipText, ((TextView) skip).getText().toString());
        assertEquals(false, shown.isFinishing());
    }
}
