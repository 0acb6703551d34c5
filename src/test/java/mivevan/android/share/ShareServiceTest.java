/*
 * Opens a web page through the navigator, builds the activity named in the started intent, then
 * calls the page's execute_share and custom_share bridge methods on its WebView and reads the
 * chooser intent each call starts. The main looper is idled after setup so that tasks posted while
 * the page sets up have run before its WebView is looked up. Each call must answer the JavaScript
 * callback ok with an empty string. The chooser's wrapped intent carries the text: title and url
 * on two lines, or the title alone when no url is passed.
 */
package mivevan.android.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.PageJsApiTest;
import mivevan.android.unicorn.WebContainerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fusion service "share" behind a page's execute_share and custom_share: the page's title and url go to the
 * system's share sheet. One test, so that the fusion bus (kept in statics, as one process keeps it) serves this app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    @Test
    public void aPageSharesItsTitleAndUrlThroughTheShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UniApi.getNavigator().openPage(app, "https://h5.m.taobao.com/trip/orders.html", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity class is taken from the started intent's component, so the test follows
        // whichever container the navigator chose for the https URL.
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView core = WebContainerTest.find(page.getWindow().getDecorView()).getCoreView();

        assertEquals("typeof ok == 'function' && ok(\"\")", PageJsApiTest.call(core, "execute_share",
                "{\"data\":{\"title\":\"Room 42\",\"url\":\"https://h5.m.taobao.com/trip/r.html\"}}"));
        assertEquals("Room 42\nhttps://h5.m.taobao.com/trip/r.html", sheetText(app));
        assertEquals("typeof ok == 'function' && ok(\"\")", PageJsApiTest.call(core, "custom_share", "{\"data\":{\"title\":\"Room 42\"}}"));
        assertEquals("Room 42", sheetText(app));
    }

    private static String sheetText(Application app) {
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The shared text is not on the chooser itself but on the intent it wraps as EXTRA_INTENT.
        return sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }
}
