package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.flutter.base.TripFlutterPageMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * JS APIs of the Flutter part called over the "fbridge" channel while a Flutter page opened through the router is
 * up, as its Dart side calls them: what each opens from the page, or what it answers.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FlutterPageJsApisTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"take_photo", "{\"pick_type\":\"0\",\"max_select\":3}", "x"},
                {"take_photo", "{\"pick_type\":\"1\"}", "x"},
                {"voice_recognition", "{\"status\":0}", "x"},
                {"tts", "{\"text\":\"hi\"}", "x"},
                {"tts", "{\"data\":{\"text\":\"hi\",\"appkey\":\"k\"}}", "x"},
                {"user_scene", "{\"action\":\"start\"}", "x"},
        });
    }

    private final String api;
    private final String params;
    private final String expected;

    public FlutterPageJsApisTest(String api, String params, String expected) {
        this.api = api;
        this.params = params;
        this.expected = expected;
    }

    @Test
    public void calledFromAFlutterPage() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniApi.getNavigator().openPage(from, "zenvelix://flutter_order_list?id=7", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TripFlutterActivity page = Robolectric.buildActivity(TripFlutterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PAGES " + TripFlutterPageMap.getPages() + " frag " + page.getSupportFragmentManager().findFragmentByTag("base"));
        List<Object> answer = InitFlutterWorkTest.call(InitFlutterWorkTest.engine(), "fbridge", api, params);
        for (int i = 0; i < 20 && answer.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent opened = shadowOf(page).getNextStartedActivity();
        System.out.println("ROW " + api + " " + params + " answer=" + answer + " opened=" + (opened == null ? null : opened.getComponent() + " " + opened.getExtras())
                + " perm=" + Arrays.toString(shadowOf(page).getLastRequestedPermission() == null ? null : shadowOf(page).getLastRequestedPermission().requestedPermissions));
    }
}
