/*
 * A parameterized Robolectric test that runs once per row of rows(), giving each row to the
 * constructor. Each run starts from a blank activity and clears the activities already started. It
 * then calls the navigator's openPage with the row's address and optional url extra. It checks the
 * next started intent's target class and url extra, then builds that container from the same
 * intent. hasWebView then searches the container's decor view for a TripWebview.
 */
package mivevan.android.unicorn.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.IncognitoWebviewActivity;
import mivevan.android.unicorn.TransparentActWebviewActivity;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * One row per web route: the router's web filter (WebViewIntercept) sends the address to the container its flags ask
 * for, with the page's address in the "url" extra (from a page URL's url parameter too), and that container shows a
 * web view.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebRoutesTest {

    /**
     * Naming runs by "{0}" labels each run with its address, so a failing row shows which route
     * broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> rows() {
        // Columns are the address for openPage, the "url" extra or null for none, the expected
        // container class, and text the started intent's url extra must contain. The last three
        // rows expect flag parameters in the url, such as the overlay flag producing
        // "_fli_anim_type=present".
        return Arrays.asList(new Object[][]{
                {"http://127.0.0.1:9/plain.html", null, ActWebviewActivity.class, "/plain.html"},
                {"page://webview", "http://127.0.0.1:9/extra.html", ActWebviewActivity.class, "/extra.html"},
                {"page://webview?url=http%3A%2F%2F127.0.0.1%3A9%2Fquery.html", null, ActWebviewActivity.class, "/query.html"},
                {"http://127.0.0.1:9/see-through.html?_fli_background_transparent=true", null,
                        TransparentActWebviewActivity.class, "_fli_background_transparent=true"},
                {"http://127.0.0.1:9/modal.html?_fli_overlay=true", null, TransparentActWebviewActivity.class,
                        "_fli_anim_type=present"},
                {"zenvelix://incognito_webview", "http://127.0.0.1:9/private.html", IncognitoWebviewActivity.class,
                        "_fli_hide_second_close_button=true"},
        });
    }

    /**
     * Row values, stored in the column order rows() uses, since the runner passes each row to the
     * constructor by position.
     */
    private final String address;
    private final String url;
    private final Class<? extends Activity> container;
    private final String urlPart;

    public WebRoutesTest(String address, String url, Class<? extends Activity> container, String urlPart) {
        this.address = address;
        this.url = url;
        this.container = container;
        this.urlPart = urlPart;
    }

    /**
     * Depth-first search that returns true at the first TripWebview found anywhere below the given
     * view.
     */
    private static boolean hasWebView(View view) {
        if (view instanceof TripWebview) {
            return true;
        }
        // The instanceof check in the loop condition makes a leaf view end the loop at once, so
        // only ViewGroups are descended.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasWebView(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addressOpensItsContainer() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the queue of started activities so the next read returns the intent from
        // openPage, not one from app start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        // Rows without a url pass a null bundle rather than an empty one.
        Bundle extras = null;
        if (url != null) {
            extras = new Bundle();
            extras.putString("url", url);
        }
        assertTrue(UniApi.getNavigator().openPage(from, address, extras));
        // Runs tasks posted to the main looper, so a start the router posts has happened before
        // the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(container.getName(), started.getComponent().getClassName());
        // The url extra is the failure message, so a mismatch shows the real value; a missing
        // extra fails here by throwing.
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").contains(urlPart));
        // Builds the container from the started intent itself, so it reads the same extras the
        // router set.
        Activity page = Robolectric.buildActivity(container, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasWebView(page.getWindow().getDecorView()));
    }
}
