package mivevan.android.FAtomKitAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.atom.engine.AtomEngine;

import mivevan.android.FAtomKitAndroid.plugins.AtomInfo.AtomInfoActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomInfo.AtomInfoPlugin;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackCenter;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackLogActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomTrackBean;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FAtomKitInitTest {

    /** The kit's engine starts its debug socket server; it is stopped again. */
    @After
    public void stopSocket() throws Exception {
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
        View label = Views.withText(home.getWindow().getDecorView(), "App信息");
        assertNotNull(label);
        ((View) label.getParent()).performClick();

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
            Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        } catch (SecurityException restart) {
            // the app exits to restart
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(EnvConstant.DAILY, new EnvironmentImpl().getEnvConstant());
    }

    /** On the track log screen, a search that finds nothing and then one that finds an event shows that event. */
    @Test
    public void trackSearchAfterOneWithNoMatchShowsTheMatchingEvent() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        new AtomTrackPlugin().onInit(app);
        AtomTrackPlugin.setTrackSwitch(true);
        try {
            TrackLogActivity page = Robolectric.buildActivity(TrackLogActivity.class).setup().get();
            AtomTrackBean event = new AtomTrackBean();
            event.eventId = "2101";
            event.trackPage = "Page_Home";
            TrackCenter.getInstance().dispatch("track_send_msg", event);
            EditText search = page.findViewById(R.id.aB);
            RecyclerView list = page.findViewById(R.id.dn);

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
}
