/*
 * Drives URLs through UniApi's navigator from a plain Robolectric activity and checks which
 * activity Robolectric recorded as started. Setup builds the source activity, idles the main
 * looper and drains every intent already started, so a test's open helper sees only what its own
 * URL produced. The helper asserts that openPage returned true, idles the looper again and returns
 * the next started intent, or null when none was started. Tests cover page routes with params as
 * extras, Flutter routes, a repeated open, the inspector page and an unknown route.
 */
package mivevan.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.trip.flutter.TripFlutterActivity;
import com.taobao.trip.flutter.TripTransparentFlutterActivity;
import com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectActivity;

import mivevan.android.h5inspector.ui.H5DebugMainActivity;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * URLs go through the app's navigator, whose filters are found through their registrations; the page that opens is
 * the activity the navigator starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Source activity passed to every openPage call.
     */
    private Activity from;
    /**
     * Shadow of the application; its started-activity queue records each intent the navigator
     * starts.
     */
    private ShadowApplication app;

    @Before
    public void openAPage() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
        app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // Without this drain, an intent left over from the app's start would be the first one a
        // test reads.
        while (app.getNextStartedActivity() != null) {
            // what the app's start opened
        }
    }

    private Intent open(String url) {
        // Tasks posted to the main looper while opening run before the started intent is read.
        assertTrue(url, UniApi.getNavigator().openPage(from, url, null));
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    @Test
    public void pageUrlOpensItsActivityWithTheParamsAsExtras() {
        // params is a URI-encoded JSON object; each key arrives as a string extra, so maxCount
        // becomes "3".
        Intent started = open("page://ebk_photo_picker?params=" + Uri.encode("{\"maxCount\":\"3\"}"));
        assertEquals(ZenvelixPhotoSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("zenvelix", started.getData().getScheme());
        assertEquals("3", started.getStringExtra("maxCount"));
    }

    @Test
    public void flutterPagesOpenInTheFlutterContainerTransparentWhenAsked() {
        // The path after flutter_view becomes the flutter_path extra, here /hotel/list.
        Intent page = open("page://flutter_view/hotel/list");
        assertEquals(TripFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/hotel/list", page.getStringExtra("flutter_path"));

        Intent web = open("https://market.m.example.com/app?un_flutter=true&flutter_path=/hotel/detail&_fli_background_transparent=true");
        assertEquals(TripTransparentFlutterActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("zenvelix://flutter_transparent/hotel/detail", web.getDataString());
    }

    @Test
    public void sameUrlTwiceWithinASecondOpensOnce() {
        String url = "page://ebk_take_photo";
        assertEquals("com.taobao.trip.flutter.commonui.takephoto.ZenvelixTakePhotoActivity",
                open(url).getComponent().getClassName());
        // openPage still returns true the second time, since open asserts it, but no intent is
        // started.
        assertNull(open(url));
    }

    @Test
    public void webDebugButtonsPageOpensTheInspector() {
        assertEquals(H5DebugMainActivity.class.getName(), open("webview_inspector").getComponent().getClassName());
    }

    @Test
    public void urlNoPageTakesOpensNothing() {
        // An unknown route makes openPage return false.
        assertFalse(UniApi.getNavigator().openPage(from, "zenvelix://no_such_page", null));
        assertNull(app.getNextStartedActivity());
    }
}
