/*
 * Tests the remote debugger end to end. Each test starts a local WebSocket server on a free port,
 * opens a web page through the navigator and keeps its WebView. It then calls start_coeus_debug
 * through the page's JS interface with the server's address. Messages from the app arrive on the
 * server's thread and are parsed into the received queue, which next(type) waits on. device holds
 * the app's connection, so the test can send the server's requests. stop() calls stop_coeus_debug
 * before shutting the server down.
 */
package com.taobao.trip.coeus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.WebContainerTest;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coeus remote debugger as a web page starts it with the JS API start_coeus_debug (its "url" pointed at a
 * debug server on 127.0.0.1): the app logs in to the server, then answers the server's sandbox and log requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CoeusDebugTest {

    /**
     * Filled on the server's thread and drained on the test thread, so it needs a thread-safe
     * blocking queue.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Counted down in onStart, so the test waits until the server listens before any page tries to
     * connect.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * Set in onOpen when the app connects. The tests send through it only after start() has
     * received the login.
     */
    private WebSocket device;
    private WebSocketServer server;
    private android.webkit.WebView core;

    @Before
    public void startServerAndPage() throws Exception {
        // Port 0 lets the system pick a free port, which start() reads back through getPort().
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { device = conn; }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { received.add(JSON.parseObject(message)); }
            @Override public void onMessage(WebSocket conn, ByteBuffer message) { }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        // Lets the server bind even while a socket from an earlier test lingers on the address.
        server.setReuseAddr(true);
        server.start();
        // Fails the setup if the server has not started within five seconds.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime query parameter makes the URL different on every run.
        UniApi.getNavigator().openPage(app, "https://h5.m.taobao.com/trip/devtools.html?t=" + System.nanoTime(), null);
        // The navigator only starts an intent, so the test takes that intent and builds the named
        // activity class itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the page's underlying WebView, whose shadow records the JS interfaces and the last
        // evaluated script.
        core = WebContainerTest.find(page.getWindow().getDecorView()).getCoreView();
    }

    @After
    public void stop() throws Exception {
        call("stop_coeus_debug", "{}");
        server.stop(1000);
    }

    /** Calls as the page's script does; gives the script the page is answered with. */
    private String call(String api, String params) throws InterruptedException {
        // Evaluates a marker script first, so the loop below can tell when the bridge has
        // evaluated its answer. The call's JSON is built by dropping params' opening brace with
        // substring(1) and putting the callback names ok and no in front. For example, {"url":…}
        // becomes {"success_callback":"ok","fail_callback":"no","url":…}.
        core.evaluateJavascript("before", null);
        ((TripJsContext) shadowOf(core).getJavascriptInterface("__JSContext__")).alitripNativeCall("bridge://" + api,
                "{\"success_callback\":\"ok\",\"fail_callback\":\"no\"," + params.substring(1));
        // Waits while the last script is still the marker: up to 300 rounds of idling plus a 10 ms
        // sleep, roughly three seconds. On time-out the method returns "before".
        for (int i = 0; i < 300 && "before".equals(shadowOf(core).getLastEvaluatedJavascript()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(core).getLastEvaluatedJavascript();
    }

    /**
     * Discards messages of other types. Each poll waits up to five seconds, and the method returns
     * null once a poll times out, so the total wait grows while other messages keep arriving.
     */
    private JSONObject next(int type) throws InterruptedException {
        for (JSONObject message; (message = received.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (message.getIntValue("type") == type) {
                return message;
            }
        }
        return null;
    }

    private JSONObject start() throws InterruptedException {
        // The page's answer must end with the success callback ok carrying isWorking true. After
        // that, the type-101 message, the login, is awaited.
        assertTrue(call("start_coeus_debug", "{\"url\":\"ws://127.0.0.1:" + server.getPort() + "\"}").endsWith("ok({\"isWorking\":true})"));
        return next(101);
    }

    @Test
    public void startingLogsTheDeviceInToTheDebugServer() throws Exception {
        JSONObject login = start();
        assertNotNull("no login message", login);
        assertEquals(1, login.getIntValue("source"));
        JSONObject user = login.getJSONObject("data");
        assertEquals("Android", user.getString("systemType"));
        assertEquals("1.0", user.getString("coeusVersion"));
        assertEquals(1, user.getIntValue("appStatus"));
    }

    @Test
    public void theServersSandboxAndLogRequestsAreAnswered() throws Exception {
        assertNotNull(start());
        // The folder's path is sent with the 253 request, and the test later requires it to be a
        // directory.
        File folder = new File(RuntimeEnvironment.getApplication().getDataDir(), "coeus_made");
        device.send("{\"type\":253,\"data\":{\"path\":\"" + folder.getAbsolutePath() + "\"}}");
        device.send("{\"type\":251,\"data\":{\"userId\":\"dev-1\"}}");
        JSONObject directory = next(201);
        assertNotNull("no directory answer", directory);
        assertEquals("dev-1", directory.getJSONObject("data").getString("userId"));
        assertTrue(directory.toJSONString(), directory.toJSONString().contains("coeus_made"));
        assertTrue(folder.isDirectory());

        // an upload is written once (the part after a data-URL comma), a second one to the same name is refused;
        // a download sends the file back
        String upload = "{\"type\":256,\"data\":{\"userId\":\"dev-1\",\"path\":\"" + folder.getAbsolutePath()
                + "\",\"name\":\"note.txt\",\"fileBase64\":\"data:text/plain;base64,aGVsbG8=\"}}";
        device.send(upload);
        assertTrue(next(203).getJSONObject("data").getBooleanValue("isSuccessful"));
        device.send(upload);
        assertFalse(next(203).getJSONObject("data").getBooleanValue("isSuccessful"));
        device.send("{\"type\":252,\"data\":{\"userId\":\"dev-1\",\"path\":\"" + new File(folder, "note.txt").getAbsolutePath() + "\"}}");
        // trim() allows whitespace, such as a line break, around the returned base64.
        assertEquals("aGVsbG8=", next(202).getJSONObject("data").getString("fileBase64").trim());

        // the front end's "start capturing" (requestType 3)
        device.send("{\"type\":304,\"data\":{\"requestType\":3,\"userId\":\"dev-1\"}}");
        JSONObject logs = next(301);
        assertNotNull("no log answer", logs);
        // A count of 0 is expected for capturing that has only just been started.
        assertEquals(0, logs.getJSONObject("data").getIntValue("logCount"));
    }

    @Test
    public void theServersCookieRequestGetsThePagesCookiesByName() throws Exception {
        assertNotNull(start());
        // Two cookies are set on the page's URL, and the answer must list them as name/value
        // objects in the order they were set.
        CookieManager.getInstance().setCookie(core.getUrl(), "a=1");
        CookieManager.getInstance().setCookie(core.getUrl(), "b=2");
        device.send("{\"type\":352,\"data\":{\"userId\":\"dev-1\",\"url\":\"" + core.getUrl() + "\"}}");
        JSONObject cookies = next(303);
        assertNotNull("no cookie answer", cookies);
        assertEquals("[{\"name\":\"a\",\"value\":\"1\"},{\"name\":\"b\",\"value\":\"2\"}]",
                cookies.getJSONObject("data").getJSONArray("cookies").toJSONString());
    }
}
