package com.taobao.trip.h5container.ui.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The container's web view gives a page the native bridge object __JSContext__ only where the config's whitelist names
 * the page, and on the system core keeps plain http scripts out of a secure page.
 */
@RunWith(RobolectricTestRunner.class)
public class TripWebviewTest {

    @Test
    public void aPageOffTheWhitelistLoadedAfterOneOnItGetsNoJsContext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(),
                "{\"h5container\":{\"bridge_jscontext_whitelist\":\"[\\\"/safe.html\\\"]\"}}".getBytes(StandardCharsets.UTF_8));
        OrangeConfig.getInstance().a(app, new OConfig.Builder().a());
        TripWebview web = new TripWebview(app);
        web.loadUrl("http://127.0.0.1:9/safe.html");
        assertNotNull(shadowOf(web.getCoreView()).getJavascriptInterface("__JSContext__"));
        web.loadUrl("http://127.0.0.1:9/other.html");
        assertNull(shadowOf(web.getCoreView()).getJavascriptInterface("__JSContext__"));
        // a link on a whitelisted page leads off the list
        web.loadUrl("http://127.0.0.1:9/safe.html");
        shadowOf(web.getCoreView()).getWebViewClient().shouldOverrideUrlLoading(web.getCoreView(), "http://127.0.0.1:9/other.html");
        assertNull(shadowOf(web.getCoreView()).getJavascriptInterface("__JSContext__"));
    }

    @Test
    public void aSecurePageLoadsNoPlainHttpScriptOnTheSystemCore() {
        TripWebview web = new TripWebview(RuntimeEnvironment.getApplication());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getCoreView().getSettings().getMixedContentMode());
    }
}
