/*
 * Opens the mock tool's screens with a VIEW intent carrying a URL. It also drives its
 * interceptors, capture callback, shake detector, menu provider and tree rows directly.
 * Interceptors sit in InterceptorManager's global list, which outlives a single test, so
 * installed() scans that list and the @After step strips ProxyInterceptor and FlowLimitInterceptor
 * entries. RecordingChain plays both the network chain and its callback, so a test sees whether an
 * interceptor answered a request itself (onFinish) or handed it on (proceed). Mock settings are
 * written into shared preferences before the interceptor under test is built.
 */
package com.tmall.wireless.disguiser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.DisguiserInterceptor;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.callback.CaptureCallback;
import com.tmall.wireless.disguiser.charles.utils.ShakeDetectManager;
import com.tmall.wireless.disguiser.charles.view.tree.HeaderHolder;
import com.tmall.wireless.disguiser.charles.view.tree.IconTreeItemHolder;
import com.tmall.wireless.disguiser.charles.view.tree.library.TreeNode;
import com.tmall.wireless.disguiser.interceptors.FlowLimitInterceptor;
import com.tmall.wireless.disguiser.interceptors.MockInterceptor;
import com.tmall.wireless.disguiser.interceptors.ProxyInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/** The mock tool's page opens these screens by a URL; they switch the gateway's mock and flow-limit interceptors on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisguiserScreensTest {

    @After
    public void removeInterceptors() {
        // Walks from the end, so removing an entry does not shift the indexes still to be visited.
        for (int i = InterceptorManager.getSize() - 1; i >= 0; i--) {
            Object interceptor = InterceptorManager.getInterceptor(i);
            if (interceptor instanceof ProxyInterceptor || interceptor instanceof FlowLimitInterceptor) {
                InterceptorManager.removeInterceptor(InterceptorManager.getInterceptor(i));
            }
        }
    }

    private static boolean installed(Class<?> type) {
        for (int i = 0; i < InterceptorManager.getSize(); i++) {
            // Exact class comparison, so a subclass of the given type does not count as installed.
            if (InterceptorManager.getInterceptor(i).getClass() == type) {
                return true;
            }
        }
        return false;
    }

    private static Activity open(Class<? extends Activity> screen, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setup() runs create, start and resume, so the screen has already acted on the URL when
        // this returns.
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
        // The query has mockApi but no mockUrl, so the screen shows an error text and finishes
        // itself.
        Activity screen = open(TransferActivity.class, "http://127.0.0.1/doMock?mockApi=mtop.hotel.list");
        assertEquals("mockUrl 不能为空", ((TextView) screen.findViewById(R.id.n)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void flowLimitScreenInstallsTheLimitInterceptorOnce() {
        // Opening the screen twice checks that the second open adds no further
        // FlowLimitInterceptor. The count below must come to exactly one.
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
        // Only userId is supplied and deviceId is missing, so the receiver answers with the toast
        // asserted next.
        new MdsBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("userId", "u1"));
        assertEquals("userId,deviceId不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A network chain whose own callback counts finishes and which records whether the request went on to the network. */
    private static class RecordingChain implements Interceptor.Chain, Callback {
        final Request request;
        int finishes;
        boolean proceeded;

        RecordingChain(String url) {
            Map<String, String> headers = new HashMap<>();
            headers.put("user-agent", "MTOPSDK/3.1");
            // A GET request with the given URL and headers and no body; the remaining arguments
            // are passed as shown.
            request = new Request(url, "GET", headers, null, null, 0, 0, true);
        }

        @Override public Request request() { return request; }
        @Override public Callback callback() { return this; }
        /**
         * Returns no Future, because tests look only at the proceeded flag.
         */
        @Override public Future proceed(Request request, Callback callback) { proceeded = true; return null; }
        @Override public void onResponseCode(int code, Map<String, List<String>> headers) { }
        @Override public void onDataReceiveSize(int index, int total, ByteArray data) { }
        /**
         * Counting finishes lets a test require that an answered request is finished exactly once.
         */
        @Override public void onFinish(DefaultFinishEvent finishEvent) { finishes++; }
    }

    @Test
    public void mockedRequestIsAnsweredOnceAndNotSent() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks mock id m1 as selected and stores its JSON under that id. The JSON's api equals
        // the api segment of the request URL built below.
        app.getSharedPreferences("com.tmall.wireless_disguiser_preference", 0).edit()
                .putStringSet("key_mock_configurations_selected_id", new HashSet<>(Collections.singletonList("m1")))
                .putString("m1", "{\"id\":\"m1\",\"api\":\"mtop.hotel.list\",\"mockBody\":\"{}\"}").commit();
        RecordingChain chain = new RecordingChain("http://127.0.0.1/gw/mtop.hotel.list/1.0/");
        // A null result with one finish and proceeded still false means the interceptor answered
        // from the mock and never called proceed.
        assertNull(new MockInterceptor(app).intercept(chain));
        assertEquals(1, chain.finishes);
        assertTrue(!chain.proceeded);
    }

    @Test
    public void disguiserInterceptorAnswersAMockedRequestFromTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The replay switch is written as off before the mock settings. This configuration spells
        // the body key mock_body, where the previous test uses mockBody.
        app.getSharedPreferences("com.tmall.wireless_ats_replay_switch_preference", 0).edit()
                .putBoolean("ats_replay_switch_open", false).commit();
        app.getSharedPreferences("com.tmall.wireless_disguiser_preference", 0).edit()
                .putStringSet("key_mock_configurations_selected_id", new HashSet<>(Collections.singletonList("m1")))
                .putString("m1", "{\"id\":\"m1\",\"api\":\"mtop.hotel.list\",\"mock_body\":\"{}\"}").commit();
        RecordingChain chain = new RecordingChain("http://127.0.0.1/gw/mtop.hotel.list/1.0/");
        assertNull(new DisguiserInterceptor(app).intercept(chain));
        assertEquals(1, chain.finishes);
        assertTrue(!chain.proceeded);
    }

    @Test
    public void shakeManagerVibratesWhenTheDeviceIsShaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer to the shadow sensor manager, so registerListener has a sensor to
        // attach the detector to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        sensors.registerListener(new ShakeDetectManager(app), accelerometer, SensorManager.SENSOR_DELAY_GAME);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 0f}).build());
        // A 150 ms gap separates a resting reading from one of 300 on every axis. The test expects
        // this pair to produce a 500 ms vibration.
        Thread.sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {300f, 300f, 300f}).build());
        assertEquals(500L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void pcCaptureMenuEntryAsksForTheWorkNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoboSubMenu subMenu = new RoboSubMenu(activity);
        // The provider fills the submenu, and clicking its second entry (index 1) must leave an
        // alert dialog showing.
        new DsActionProvider(activity).onPrepareSubMenu(subMenu);
        ((RoboMenuItem) subMenu.getItem(1)).click();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void flowLimitLetsAShortMtopPathThrough() {
        // Keeps the global weights, so the finally block can put them back for later tests.
        Map<String, Integer> before = GlobalFlags.getFlowLimitConfig();
        Map<String, Integer> weights = new HashMap<>();
        weights.put("mtop.hotel.list_1.0", 100);
        GlobalFlags.setLimitWeights(weights);
        try {
            // The URL ends at the api with no version segment, while the weight key is
            // api_version. The test expects such a short path to go on to proceed.
            RecordingChain chain = new RecordingChain("http://127.0.0.1/gw/mtop.hotel.list");
            new FlowLimitInterceptor(RuntimeEnvironment.getApplication()).intercept(chain);
            assertTrue(chain.proceeded);
        } finally {
            GlobalFlags.setLimitWeights(before);
        }
    }

    @Test
    public void captureRecordsACharacterSplitAcrossChunks() {
        RecordingChain chain = new RecordingChain("http://127.0.0.1/gw/mtop.hotel.list/1.0/?a=1");
        JSONObject record = new JSONObject();
        record.put("api", "mtop.hotel.list");
        // The first 9 bytes are the ASCII of {"city":", and each Chinese character takes 3 UTF-8
        // bytes. Cutting at 11 therefore leaves the first character's last byte in the second
        // chunk, and the record must still decode the whole text.
        CaptureCallback capture = new CaptureCallback(chain, record, true, 0);
        byte[] body = "{\"city\":\"杭州\"}".getBytes(StandardCharsets.UTF_8);
        capture.onResponseCode(200, new HashMap<String, List<String>>());
        capture.onDataReceiveSize(0, body.length, ByteArray.wrap(Arrays.copyOfRange(body, 0, 11)));
        capture.onDataReceiveSize(1, body.length, ByteArray.wrap(Arrays.copyOfRange(body, 11, body.length)));
        capture.onFinish(new DefaultFinishEvent(200));
        assertEquals("{\"city\":\"杭州\"}", record.getString("responseBody"));
        // One finish shows the capture passed onFinish on to the chain's callback after recording
        // the body.
        assertEquals(1, chain.finishes);
    }

    @Test
    public void aTreeRowBelowTheTopLevelGetsTheChildrenContainerOfATopRow() {
        HeaderHolder top = new HeaderHolder(RuntimeEnvironment.getApplication(), 0);
        HeaderHolder below = new HeaderHolder(RuntimeEnvironment.getApplication(), 1);
        // Each holder is attached to a TreeNode before use. setLevel(1) then moves the second
        // holder below the top level, and its children container must carry the same theme as the
        // top row's.
        new TreeNode(new IconTreeItemHolder.IconTreeItem(0, "data")).setViewHolder(top);
        new TreeNode(new IconTreeItemHolder.IconTreeItem(0, "list")).setViewHolder(below);
        below.setLevel(1);
        assertEquals(((ContextThemeWrapper) top.getNodeContainer().getContext()).getThemeResId(),
                ((ContextThemeWrapper) below.getNodeContainer().getContext()).getThemeResId());
    }
}
