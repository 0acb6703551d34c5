/*
 * Checks, under Robolectric, that the keyboard plugin on the engine InitFlutterWorkTest builds
 * answers calls the way the Dart side makes them. Replies are compared as lists: "success" with
 * its value, or "notImplemented".
 */
package mivevan.android.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.taobao.trip.flutter.InitFlutterWorkTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // A method the shared channel doesn't handle gets "notImplemented" and no value.
        assertEquals(List.of("notImplemented"), InitFlutterWorkTest.call(engine, "zenvelix_keyboard", "show", null));
    }

    @Test
    public void aTextFieldAnswersAFillAndPutsTheCaretAfterTheText() {
        FlutterEngine engine = InitFlutterWorkTest.engine();
        // The view id 7 passed to create names this view's own channel, zenvelix_keyboard_7, which
        // the fill below is sent on.
        ZenvelixTextFieldView field = (ZenvelixTextFieldView) new ZenvelixTextFieldViewFactory(engine.getDartExecutor())
                .create(RuntimeEnvironment.getApplication(), 7, new HashMap<String, Object>());
        Map<String, Object> fill = new HashMap<>();
        fill.put("content", "11010519491231");
        assertEquals(Arrays.asList("success", null), InitFlutterWorkTest.call(engine, "zenvelix_keyboard_7", "fillContent", fill));
        // The 14 digits come back as 15 characters, with a space inserted after the sixth.
        assertEquals("110105 19491231", field.editText.getText().toString());
        // 15 is the length of the filled text, so the caret sits after its last character.
        assertEquals(15, field.editText.getSelectionEnd());
    }
}
