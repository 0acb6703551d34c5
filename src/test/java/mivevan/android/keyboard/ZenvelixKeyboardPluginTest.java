package mivevan.android.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.taobao.trip.flutter.InitFlutterWorkTest;

import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keyboard plugin, attached to the app's Flutter engine by the plugin registrant, answers on its channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixKeyboardPluginTest {

    @Test
    public void answersOnTheKeyboardChannel() {
        FlutterEngine engine = InitFlutterWorkTest.engine();
        assertEquals(List.of("success", "Android " + Build.VERSION.RELEASE),
                InitFlutterWorkTest.call(engine, "zenvelix_keyboard", "getPlatformVersion", null));
        assertEquals(List.of("notImplemented"), InitFlutterWorkTest.call(engine, "zenvelix_keyboard", "show", null));
    }
}
