package com.taobao.trip.splash.request;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.trip.splash.cache.SplashCache;

import mivevan.android.context.StaticContext;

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
}
