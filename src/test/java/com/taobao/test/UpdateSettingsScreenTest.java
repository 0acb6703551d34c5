/*
 * Runs the same checks on two UpdateSettingsActivity classes from different packages. The screen
 * is opened and the main looper is idled until a toast appears. Then every TextView's text is
 * collected from the content view and compared with the expected labels and the toast. Other tests
 * flip the auto-update preference through its change listener, and run the matching package's
 * DynamicTestProcess against a port where nothing listens.
 */
package com.taobao.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.taobao.update.framework.TaskContext;
import com.taobao.update.test.api.BundleUpdateAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The update library's test screens, opened by their manifest entries: they ask the update source for the online
 * versions (none here) and list the deployment settings.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateSettingsScreenTest {

    /**
     * Each row is one screen class, and its name becomes the test name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {com.taobao.test.UpdateSettingsActivity.class},
                {com.tmall.test.UpdateSettingsActivity.class},
        });
    }

    private final Class<? extends Activity> screen;

    public UpdateSettingsScreenTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView. Any view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void showsTheSettingsAndThatNoOnlineVersionCame() throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Polls up to 300 times, about 10 ms apart, until a toast is shown. That toast is the sign
        // that the query for online versions has answered.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle lets the screen finish updating after the toast before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(activity.findViewById(android.R.id.content), shown);
        // The collected texts are the failure message, so a failure shows what was actually on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("自动更新", "线上部署", "无数据", "本地部署", "不支持本地部署")));
        assertEquals("未获取到线上动态部署数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void togglingTheAutoUpdateSwitchSetsAutoUpdate() {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference autoUpdate = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("update_switch");
        // The target value is the opposite of the current one, so the test holds whatever value
        // autoUpdate started with.
        boolean turnedTo = !BundleUpdateAction.params.autoUpdate;
        // The listener is called directly instead of clicking the preference.
        autoUpdate.getOnPreferenceChangeListener().onPreferenceChange(autoUpdate, turnedTo);
        assertEquals(turnedTo, BundleUpdateAction.params.autoUpdate);
    }

    @Test
    public void aDynamicTestWhoseDownloadFailsEndsInAFailedTask() throws Exception {
        // nothing listens on port 1, so the download of the test data fails
        String url = "http://127.0.0.1:1/get_bdl_data_via_id_v_2_mudp.json";
        // Uses the DynamicTestProcess from the same package family as the screen under test.
        TaskContext result = screen == com.taobao.test.UpdateSettingsActivity.class
                ? com.taobao.update.test.DynamicTestProcess.runDynamicTest(url)
                : com.tmall.update.test.DynamicTestProcess.runDynamicTest(url);
        assertNotNull(result);
        assertFalse(result.success);
    }
}
