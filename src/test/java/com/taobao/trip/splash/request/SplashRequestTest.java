/*
 * Calls the static response handler directly with gateway answers, with no network involved, and
 * reads the splash cache afterwards. One answer carries a banner, and the kept items must contain
 * its id together with an autoOpenHrefCount of 1000 that the answer itself never sent. The other
 * answer carries no banners, given after an old file was indexed in the cache, and that file must
 * be gone afterwards.
 */
package com.taobao.trip.splash.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.trip.splash.cache.SplashCache;

import mivevan.android.context.StaticContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The splash service's request (LauncherService -> SplashRequestActor -> SplashRequest) hands the gateway's answer to
 * SplashResponseTask, which processes it this way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashRequestTest {

    @Test
    public void theBannersOfTheAnswersDataAreKept() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        com.taobao.trip.common.util.StaticContext.attachApplication(RuntimeEnvironment.getApplication());

        SplashRequest.processResponse(new SplashRequest(), "{\"api\":\"mtop.trip.splash.getSplashData\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cache_splash_data60\":{\"banner\":[{\"id\":\"spring-sale\","
                + "\"href\":\"page://hotel_orders\",\"target\":\"1\"}]}}}");

        String kept = SplashCache.getInstance(RuntimeEnvironment.getApplication()).getSplashItems();
        assertTrue(kept, kept.contains("\"id\":\"spring-sale\"") && kept.contains("\"autoOpenHrefCount\":1000"));
    }

    @Test
    public void aSplashFileKeptOverThirtyDaysIsDeleted() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        com.taobao.trip.common.util.StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old-banner.png");
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        // Backdates the file by 31 days (31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms), one day
        // past the thirty-day limit in the test name. The 31L keeps that product from overflowing
        // int, whose maximum is 2,147,483,647.
        old.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        // Indexing the file under a URL is what links it to the splash cache, so processing the
        // next answer can reach it.
        SplashCache.getInstance(RuntimeEnvironment.getApplication()).putFileIndex("http://127.0.0.1/old-banner.png", old.getAbsolutePath());

        SplashRequest.processResponse(new SplashRequest(), "{\"api\":\"mtop.trip.splash.getSplashData\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cache_splash_data60\":{\"banner\":[]}}}");

        assertFalse(old.exists());
    }
}
