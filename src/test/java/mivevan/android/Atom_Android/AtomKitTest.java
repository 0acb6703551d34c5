package mivevan.android.Atom_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import anetwork.channel.interceptor.InterceptorManager;

import com.taobao.trip.common.util.AccsMessageManager;
import com.taobao.trip.flutter.InitFlutterWorkTest;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mivevan.android.Atom_Android.controls.capture.AtomNetworkInterceptor;
import mivevan.android.Atom_Android.engine.AtomMultiFlutterEngineManager;
import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.Atom_Android.widgets.AtomEmptyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Atom 3.0 as a page starts it: the JS API over the "fbridge" channel sends its fusion message to AtomService, whose
 * actor starts AtomKit and opens the Atom page; the page shows the Atom engine, and each control answers on that
 * engine's channels (a call from the Dart side is a channel of the same name on the engine's messenger; a channel
 * set there last stands for the Dart side listening).
 */
@RunWith(RobolectricTestRunner.class)
public class AtomKitTest {

    /** What the first start opened: AtomKit, once started, stays for the process (and so for this class). */
    private static Intent opened;

    /**
     * The app's Flutter has started (its home is a Flutter page); a page calls the JS API; what opens is returned.
     */
    static Intent start(String api) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitFlutterWorkTest.engine();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        new MethodChannel(new FlutterEngine(page, null).getDartExecutor(), "fbridge").invokeMethod(api, "{}");
        Intent opened = null;
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        return opened;
    }

    @Before
    public void startAtom() throws Exception {
        if (AtomKit.getInstance() == null) {
            opened = start("atomServiceBridge");
        }
    }

    private static FlutterEngine engine(String name) {
        return AtomMultiFlutterEngineManager.getInstance(RuntimeEnvironment.getApplication()).getEngine(name);
    }

    private static List<Object> call(String engine, String channel, String method, Object arguments) {
        return InitFlutterWorkTest.call(engine(engine), channel, method, arguments);
    }

    /** The Dart side listening on a channel: the calls the native side makes to it. */
    private static List<Object> dart(String engine, String channel) {
        List<Object> calls = new ArrayList<>();
        new MethodChannel(engine(engine).getDartExecutor(), channel).setMethodCallHandler((call, result) -> {
            calls.add(call.method);
            calls.add(call.arguments);
        });
        return calls;
    }

    @Test
    public void atomServiceBridgeOpensTheAtomPageOnTheAtomEngine() throws Exception {
        assertNotNull(AtomKit.getInstance());
        assertEquals(AtomEmptyActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("should_hide", true));

        AtomEmptyActivity atom = Robolectric.buildActivity(AtomEmptyActivity.class, opened).setup().get();
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = atom.findViewById(R.id.container);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof FlutterView);
        // the Atom home route went to the Atom engine: no "failed to load" toast
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageControlAnswersPing() throws Exception {
        assertEquals("{result=Atom3.0 Method Channel 连接正常, success=true}",
                String.valueOf(call("atom_engine", "atom3_page_control", "ping", null).get(1)));
    }

    @Test
    public void changeControlSwitchesBackToTheOldKit() throws Exception {
        assertFalse(AtomUtil.kvStorage.getBoolean("use_atomkit", true));
        assertEquals("success", call("atom_engine", "atom_channel", "switchToOldAtom", null).get(0));
        assertTrue(AtomUtil.kvStorage.getBoolean("use_atomkit", false));
    }

    @Test
    public void accsControlHandsAtomMessagesToTheAtomPage() throws Exception {
        List<Object> calls = dart("atom_engine", "atom3_accs_channel_control");
        AccsMessageManager.getInstance().onMessage("atom", "{\"cmd\":\"reload\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onAccsReceived, {data={\"cmd\":\"reload\"}}]", calls.toString());
    }

    @Test
    public void engineChannelControlSendsAMessageToTheAppsEngine() throws Exception {
        List<Object> calls = dart("zenvelix_engine", "atom3_engine_channel_control");
        call("atom_engine", "atom3_engine_channel_control", "sendMessageToEngine",
                "{\"toEngineName\":\"zenvelix_engine\",\"message\":{\"order\":7}}");
        assertEquals("[onEngineMessageReceived, {\"order\":7}]", calls.toString());
    }

    @Test
    public void engineChannelControlAnswersACallWithNoArguments() throws Exception {
        List<Object> calls = dart("zenvelix_engine", "atom3_engine_channel_control");
        assertEquals(Arrays.asList("success", null),
                call("atom_engine", "atom3_engine_channel_control", "sendMessageToEngine", null));
        assertEquals("[onEngineMessageReceived, null]", calls.toString());
    }

    @Test
    public void aPopNamingTheAtomEngineHidesTheAtomPage() throws Exception {
        AtomEmptyActivity atom = Robolectric.buildActivity(AtomEmptyActivity.class, opened).setup().get();
        Map<String, Object> exts = new HashMap<>();
        // a name as the Flutter side sends it: equal text, a string object of its own
        exts.put("engineName", new String("atom_engine"));
        Map<String, Object> pop = new HashMap<>();
        pop.put("arguments", Collections.singletonMap("exts", exts));
        call("atom_engine", "flutter_boost", "popRoute", pop);
        assertTrue(atom.isHidden());
    }

    @Test
    public void captureControlPutsItsInterceptorOnTheNetwork() throws Exception {
        boolean found = false;
        for (int i = 0; i < InterceptorManager.getSize(); i++) {
            found |= InterceptorManager.getInterceptor(i).getClass().getEnclosingClass() == AtomNetworkInterceptor.class;
        }
        assertTrue(found);
    }
}
