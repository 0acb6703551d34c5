/*
 * Exercises the debug kit in four scenarios: initialising it and opening a plugin screen from its
 * home tile, confirming an environment on the settings screen, searching the track log, and
 * reporting an exposure whose spm-url disagrees with the shown page. Screens are built with
 * Robolectric, and their views are found by visible text through Views.withText, with the main
 * looper idled where work is posted. The track tests turn global switches on and turn them off
 * again in finally blocks, so one test's settings do not reach the next.
 */
package mivevan.android.FAtomKitAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.atom.engine.AtomEngine;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import mivevan.android.FAtomKitAndroid.plugins.AtomInfo.AtomInfoActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomInfo.AtomInfoPlugin;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackCenter;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackLogActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomTrackBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener.Receiver;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackVerifyManager;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrackPlugin;
import mivevan.android.FAtomKitAndroid.ui.AtomActivity;
import mivevan.android.FAtomKitAndroid.ui.AtomSettingActivity;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.EnvironmentImpl;
import mivevan.android.launcher.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FAtomKitInitTest {

    /** The kit's engine starts its debug socket server; it is stopped again. */
    @After
    public void stopSocket() throws Exception {
        // The null check lets tests that leave the socket unset finish without error.
        if (AtomEngine.getInstance().socket != null) {
            AtomEngine.getInstance().socket.stop();
        }
    }

    @Test
    public void kitFindsItsPluginsAndATileOpensThePluginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        new FAtomKitInit().execute(app);
        assertTrue(AtomEngine.getInstance().getPlugin("AtomInfo") instanceof AtomInfoPlugin);

        AtomActivity home = Robolectric.buildActivity(AtomActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the label's parent, the tile view, rather than to the label itself.
        View label = Views.withText(home.getWindow().getDecorView(), "App信息");
        assertNotNull(label);
        ((View) label.getParent()).performClick();

        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AtomInfoActivity.class.getName(), started.getComponent().getClassName());
        AtomInfoActivity info = Robolectric.buildActivity(AtomInfoActivity.class, started).setup().get();
        assertNotNull(Views.withText(info.getWindow().getDecorView(), "应用信息"));
    }

    /** The settings screen's environment tile, confirmed, restarts the app (its exit is stopped here) in that one. */
    @Test
    public void environmentChosenOnTheSettingsScreenIsTheOneAfterTheRestart() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        AtomSettingActivity settings = Robolectric.buildActivity(AtomSettingActivity.class).setup().get();
        Views.withText(settings.getWindow().getDecorView(), "日常").performClick();
        // A SecurityManager that lets every permission check pass but throws on exit turns the
        // app's System.exit for the restart into an exception, so the test process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("restart");
            }
        });
        try {
            // The latest dialog is the confirmation shown by the tile click; its confirm button is
            // found by its text.
            Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        } catch (SecurityException restart) {
            // the app exits to restart
        } finally {
            // Removing the manager in finally restores normal exit handling even if the click
            // throws something else.
            System.setSecurityManager(null);
        }
        // A new EnvironmentImpl is asked, so the check shows the choice was stored where a fresh
        // instance reads it.
        assertEquals(EnvConstant.DAILY, new EnvironmentImpl().getEnvConstant());
    }

    /** On the track log screen, a search that finds nothing and then one that finds an event shows that event. */
    @Test
    public void trackSearchAfterOneWithNoMatchShowsTheMatchingEvent() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        new AtomTrackPlugin().onInit(app);
        // The track switch is global; the finally block turns it off again.
        AtomTrackPlugin.setTrackSwitch(true);
        try {
            TrackLogActivity page = Robolectric.buildActivity(TrackLogActivity.class).setup().get();
            AtomTrackBean event = new AtomTrackBean();
            event.eventId = "2101";
            event.trackPage = "Page_Home";
            // The event is dispatched after the page is up; its trackPage is what the searches
            // below match.
            TrackCenter.getInstance().dispatch("track_send_msg", event);
            EditText search = page.findViewById(R.id.aB);
            RecyclerView list = page.findViewById(R.id.dn);

            // A search with no match empties the list first, so the later matching search must
            // filter all received events again rather than the last, empty result.
            search.setText("Page_Cart");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, list.getAdapter().getItemCount());
            search.setText("Page_Home");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            AtomTrackPlugin.setTrackSwitch(false);
        }
    }

    /** With the spm-url check on, an exposure whose spm-url names another page than the one shown is reported. */
    @Test
    public void exposureWithTheSpmUrlOfAnotherPageIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        new AtomTrackPlugin().onInit(app);
        AtomTrackPlugin.setTrackSwitch(true);
        // Enables comparing an exposure's spm-url with the shown page's; it is reset in finally.
        TrackVerifyManager.getInstance().setCheckSpmUrl(true);
        final List<AtomTrackBean> sent = new ArrayList<>();
        // The receiver collects every bean sent on "track_send_msg", which is where the check's
        // result arrives.
        Receiver receiver = new Receiver("track_send_msg") {
            @Override
            public void onReceive(Object data) {
                sent.add((AtomTrackBean) data);
            }
        };
        TrackCenter.getInstance().register(receiver);
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            // The page's spm-url is "a.home.0.0" and the exposure below names "a.cart.0.0", so the
            // two differ and the single bean sent must carry an error.
            tracker.updatePageProperties(page, Collections.singletonMap("spm-url", "a.home.0.0"));
            tracker.pageAppearDonotSkip(page);
            Map<String, String> exposure = new HashMap<>();
            exposure.put("EVENTID", "2101");
            exposure.put("spm", "a.detail.0.0");
            exposure.put("spm-url", "a.cart.0.0");
            tracker.send(exposure);

            assertEquals(1, sent.size());
            // The error text must name both spm-urls; the full errors list is shown on failure.
            assertTrue(sent.get(0).errors.toString(), sent.get(0).errors.toString().contains("spm-url【a.cart.0.0】参数与当前页面【a.home.0.0】不一致"));
        } finally {
            // Unregistering and resetting the switches keeps later tests from seeing this receiver
            // or the spm-url check.
            TrackCenter.getInstance().unregister(receiver);
            TrackVerifyManager.getInstance().setCheckSpmUrl(false);
            AtomTrackPlugin.setTrackSwitch(false);
        }
    }
}
