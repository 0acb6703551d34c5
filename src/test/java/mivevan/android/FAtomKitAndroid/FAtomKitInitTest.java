package mivevan.android.FAtomKitAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.trip.atom.engine.AtomEngine;

import mivevan.android.FAtomKitAndroid.plugins.AtomInfo.AtomInfoActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomInfo.AtomInfoPlugin;
import mivevan.android.FAtomKitAndroid.ui.AtomActivity;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
