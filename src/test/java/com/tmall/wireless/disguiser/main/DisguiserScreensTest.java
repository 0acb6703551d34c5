package com.tmall.wireless.disguiser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import anetwork.channel.interceptor.InterceptorManager;

import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.interceptors.FlowLimitInterceptor;
import com.tmall.wireless.disguiser.interceptors.ProxyInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The mock tool's page opens these screens by a URL; they switch the gateway's mock and flow-limit interceptors on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisguiserScreensTest {

    @After
    public void removeInterceptors() {
        for (int i = InterceptorManager.getSize() - 1; i >= 0; i--) {
            Object interceptor = InterceptorManager.getInterceptor(i);
            if (interceptor instanceof ProxyInterceptor || interceptor instanceof FlowLimitInterceptor) {
                InterceptorManager.removeInterceptor(InterceptorManager.getInterceptor(i));
            }
        }
    }

    private static boolean installed(Class<?> type) {
        for (int i = 0; i < InterceptorManager.getSize(); i++) {
            if (InterceptorManager.getInterceptor(i).getClass() == type) {
                return true;
            }
        }
        return false;
    }

    private static Activity open(Class<? extends Activity> screen, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void doMockKeepsTheMockSettingsAndGoesOnToThePage() {
        Activity screen = open(TransferActivity.class,
                "http://127.0.0.1/doMock?mockApi=mtop.hotel.list&mockId=42&mockUrl=page%3A%2F%2Fact_webview%3Furl%3Dhttp%253A%252F%252F127.0.0.1%252Fhome");
        assertTrue(installed(ProxyInterceptor.class));
        assertEquals("跳转中。。。", ((TextView) screen.findViewById(R.id.n)).getText().toString());
        assertEquals("mtop.hotel.list", GlobalFlags.getProxyPath());
        assertEquals("42", GlobalFlags.getProxyMockId());
        assertEquals("page://act_webview?url=http%3A%2F%2F127.0.0.1%2Fhome", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void doMockWithoutAPageUrlSaysSoAndCloses() {
        Activity screen = open(TransferActivity.class, "http://127.0.0.1/doMock?mockApi=mtop.hotel.list");
        assertEquals("mockUrl 不能为空", ((TextView) screen.findViewById(R.id.n)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void flowLimitScreenInstallsTheLimitInterceptorOnce() {
        open(FlowLimitActivity.class, "http://127.0.0.1/other");
        open(FlowLimitActivity.class, "http://127.0.0.1/other");
        int count = 0;
        for (int i = 0; i < InterceptorManager.getSize(); i++) {
            count += InterceptorManager.getInterceptor(i).getClass() == FlowLimitInterceptor.class ? 1 : 0;
        }
        assertEquals(1, count);
    }

    @Test
    public void deviceRegistrationNeedsUserAndDevice() {
        new MdsBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("userId", "u1"));
        assertEquals("userId,deviceId不能为空", ShadowToast.getTextOfLatestToast());
    }
}
