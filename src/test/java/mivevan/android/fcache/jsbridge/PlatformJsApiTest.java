/*
 * Checks that each platform JS API gives a page the expected first answer when called by name over
 * the bridge. Each row holds an API name, its JSON params and the expected answer string. The
 * single test opens a fresh Robolectric activity, passes the row through Fbridge.call and compares
 * the answer as a whole. The answer is "ok:" with the result or "error:" with the code and the
 * message, as Fbridge.call formats them.
 */
package mivevan.android.fcache.jsbridge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;

import mivevan.android.jsbridge.Fbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * The platform's JS APIs (FCache debug and combo, ad tracking, alarm report) as a page calls them: over the "fbridge"
 * channel, dispatched by the bridge to the plugin registered under the API name.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlatformJsApiTest {

    /**
     * Runs are named by the API name alone, because each API appears in only one row.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // Rows with empty params check how an API rejects missing input, for example load_combo
        // answering code -4 with its message.
        return Arrays.asList(new Object[][]{
                                {"debug_remove_fcache_apps", "{}", "ok:{\"ret\":\"success\"}"},
                {"debug_show_main_control", "{}", "error:-1:FCache init == false"},
                {"debug_update_main_control", "{}", "error:-2:网络错误"},
                {"load_combo", "{}", "error:-4:url is empty!"},
                {"almm_ad_click", "{\"url\":\"https://ad.example/click?id=1\",\"is_open_page\":false}", "ok:https://ad.example/click?id=1"},
                {"almm_ad_exp", "{\"ifsUrl\":\"https://ad.example/ifs?id=1\",\"nameSpace\":\"hotel\",\"pid\":\"p1\"}", "ok:{\"ret\":\"success\"}"},
                {"alarm_tracker_report", "{\"action\":\"count\",\"code\":\"E1\",\"desc\":\"d\"}", "ok:{\"ret\":\"success\"}"},
        });
    }

    /**
     * The three fields hold one row's columns in table order, as the runner passes them to the
     * constructor.
     */
    private final String api;
    private final String params;
    private final String expected;

    public PlatformJsApiTest(String api, String params, String expected) {
        this.api = api;
        this.params = params;
        this.expected = expected;
    }

    @Test
    public void thePageGetsTheApisAnswer() throws Exception {
        // A new activity for each row; Fbridge.call also builds a new Flutter engine on it, so
        // rows share no channel.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String answer = Fbridge.call(page, api, params);
        // If no answer arrives within Fbridge's wait, the answer is null and this assertion fails
        // for every row.
        assertEquals(expected, answer);
    }
}
