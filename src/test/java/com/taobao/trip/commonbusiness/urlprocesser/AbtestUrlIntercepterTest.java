package com.taobao.trip.commonbusiness.urlprocesser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.loginIml.LoginImlTest;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;
import mtopsdk.server.GatewayRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The A/B route rewrite: with the config center's switch on, the launch's UrlAbtestProcesser asks the A/B service
 * for group client_biz_ab_release; a bucket whose configs name a page rewrites that page's URL when the app's
 * navigator opens it (ADD with _fli_webview sends it to the web container, REPLACE swaps host and path). An H5 address is already
 * the web container's (act_webview) when this last filter sees it..
 */
@RunWith(RobolectricTestRunner.class)
public class AbtestUrlIntercepterTest {

    @Rule
    public GatewayRule answers = new GatewayRule();
    private Activity from;

    @Before
    public void launchWithTheSwitchOn() throws Exception {
        String add = URLEncoder.encode("{\"authorityAndPath\":\"ebk_photo_picker\",\"processType\":\"ADD\","
                + "\"suffixValue\":\"_fli_webview%3Dtrue\"}", "UTF-8");
        String replace = URLEncoder.encode("{\"authorityAndPath\":\"ebk_photo_picker/all\",\"processType\":\"REPLACE\","
                + "\"url\":\"commbiz_scale_image/all\"}", "UTF-8");
        Files.write(new File(answers.getRoot(), "mtop.alitrip.tripabtest.checkabtest.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketMap\":{"
                        + "\"photo_picker\":{\"bucketName\":\"B\",\"extInfo\":{\"configs\":\"" + add + "\"}},"
                        + "\"hotel_list\":{\"bucketName\":\"B\",\"extInfo\":{\"configs\":\"" + replace + "\"}}}}}")
                        .getBytes(StandardCharsets.UTF_8));
        settings("{\"zenvelix_common_ab_url\":{\"vaild\":\"1\"}}");
        from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        // the launch's idle work, as its group runs it
        new IdleTaskGroup().getTaskMap().get(UrlAbtestProcesser.class.getSimpleName()).run(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        settings("{}");
        AbBucketInfoManager.getInstance().mAbBucketInfoMap.clear();
    }

    private static void settings(String json) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        OrangeConfig.getInstance().a(app, new OConfig.Builder().a());
    }

    private Intent open(String url) {
        UniApi.getNavigator().openPage(from, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aBucketRewritesThePagesUrl() throws Exception {
        // the bucket info comes back from the gateway some moments after the launch asked for it
        LoginImlTest.settleUntil(() -> AbBucketInfoManager.getInstance().mAbBucketInfoMap.size() >= 2);
        Intent picker = open("page://ebk_photo_picker?id=7");
        assertEquals(ActWebviewActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("zenvelix://act_webview?id=7&_fli_webview=true", picker.getDataString());
        Intent list = open("zenvelix://ebk_photo_picker/all?id=1");
        assertEquals("com.taobao.trip.commonbusiness.commbiz_scale_image", list.getComponent().getClassName());
        assertEquals("zenvelix://commbiz_scale_image/all?id=1", list.getDataString());
        // a page no bucket names opens as it is
        assertEquals("zenvelix://ebk_photo_picker/other?id=2", open("zenvelix://ebk_photo_picker/other?id=2").getDataString());
    }

    @Test
    public void aBucketWithoutConfigsKeepsTheOthers() throws Exception {
        LoginImlTest.settleUntil(() -> AbBucketInfoManager.getInstance().mAbBucketInfoMap.size() >= 2);
        // a later fetch whose answer also holds a bucket with no configs
        File answer = new File(answers.getRoot(), "mtop.alitrip.tripabtest.checkabtest.json");
        Files.write(answer.toPath(), new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8)
                .replace("{\"photo_picker\"", "{\"broken\":{\"bucketName\":\"B\",\"extInfo\":{}},\"photo_picker\"")
                .getBytes(StandardCharsets.UTF_8));
        AbBucketInfoManager.getInstance().mAbBucketInfoMap.clear();
        AbBucketInfoManager.getInstance().fetchBucketInfo();
        LoginImlTest.settleUntil(() -> AbBucketInfoManager.getInstance().mAbBucketInfoMap.size() >= 2);
        assertEquals("zenvelix://act_webview?id=7&_fli_webview=true", open("page://ebk_photo_picker?id=7").getDataString());
    }
}
