package mivevan.android.FAtomKitAndroid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareUtilsTest {

    /**
     * The share page's 复制链接 asks the server for a share token, sending the device's details: the request goes out
     * through a proxy on this machine, which sees only a tunnel to the server's TLS port.
     */
    @Test
    public void theShareLinkRequestGoesOverTls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        ProxySelector before = ProxySelector.getDefault();
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // the first line of the request for the share server; the page's other requests pass by
            CompletableFuture<String> firstLine = CompletableFuture.supplyAsync(() -> {
                while (true) {
                    try (Socket socket = proxy.accept()) {
                        String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                        if (line != null && line.contains("atomkit.example")) {
                            return line;
                        }
                    } catch (IOException e) {
                        return e.toString();
                    }
                }
            });
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return List.of(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
            AtomShareActivity page = Robolectric.buildActivity(AtomShareActivity.class, send).setup().get();
            ((View) Views.withText(page.getWindow().getDecorView(), "复制链接").getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("CONNECT atomkit.example:443 HTTP/1.1", firstLine.get(10, TimeUnit.SECONDS));
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    /**
     * A post that ends after the app's pages have closed still answers its caller, on the main thread.
     */
    @Test
    public void aPostAnswersWithNoPageOpen() throws Exception {
        // no page of the app is open
        RunningPageStack.getActivityStack().clear();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        CompletableFuture<String> failure = new CompletableFuture<>();
        AtomUtil.postJson("http://127.0.0.1:" + closedPort + "/save", new JSONObject(), new AtomUtil.NetCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String e) {
                failure.complete(e);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!failure.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(failure.getNow(null));
    }

    /**
     * An answer read in 4 KB pieces keeps a character whose UTF-8 bytes fall on both sides of a piece's end.
     */
    @Test
    public void anAnswerKeepsACharacterAcrossItsReadPieces() throws Exception {
        String answer = "a".repeat(4095) + "酒店";
        assertEquals(answer, AtomUtil.readStream(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8))));
    }
}
