package com.tmall.android.arscan.windvane;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A page's window.WindVane.call(object, method, params) reaches a plugin that no one registered by name: the bridge
 * asks the IJsBridgeService services the manifest declares, and the answer comes back to the page.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeServiceTest {

    @Parameters(name = "{0}.{1}")
    public static Collection<Object[]> calls() {
        return Arrays.asList(new Object[][]{
                // AR scan plugin: opening the camera asks for the camera permission, which is not granted here
                {"AR", "scanOpenCamera", "NO_CAMERA_PERMISSION"},
                {"AR_Go", "startScan", "NO_CAMERA_PERMISSION"},
                // cashier: no payment here, the page is told unpaid
                {"AlipaySDK", "pay", "\"resultStatus\":\"-1\""},
                // ads: none here, the call fails
                {"MunionWebViewJs", "commitClick", "\"ret\":\"HY_FAILED\""},
        });
    }

    private final String object;
    private final String method;
    private final String expected;

    public JsBridgeServiceTest(String object, String method, String expected) {
        this.object = object;
        this.method = method;
        this.expected = expected;
    }

    @Test
    public void pageCallIsAnsweredByThePluginOfTheDeclaredService() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVWebView webView = new WVWebView(page);
        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://" + object + ":7/" + method + "?{}"));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(answer);
        assertTrue(answer, answer.contains("(\"7\","));
        assertTrue(answer, answer.contains(expected));
    }
}
