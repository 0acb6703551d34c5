/*
 * Tests the kit's dashboard on a plain Robolectric page. The first test writes a crash log under
 * the cache's crashlog folder, starts the kit, and runs the dashboard plugin on the page. It then
 * walks TABS in order on that one page and board: it clicks the tab's label, finds the panel text,
 * clicks that text's nearest clickable ancestor, and checks the class of the next started
 * activity. The second test starts a history detail on its own and follows it through the kit's
 * home. After each test, any socket left on the engine singleton is stopped and cleared.
 */
package mivevan.android.FAtomKitAndroid.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.trip.atom.engine.AtomEngine;

import java.io.File;
import java.io.FileOutputStream;

import mivevan.android.FAtomKitAndroid.FAtomKitInit;
import mivevan.android.FAtomKitAndroid.plugins.AtomDashBoard.AtomDashBoardPlugin;
import mivevan.android.FAtomKitAndroid.plugins.AtomKitPluginsTest;
import mivevan.android.FAtomKitAndroid.ui.AtomActivity;
import mivevan.android.FAtomKitAndroid.ui.AtomHistoryDetailActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomDashBoardUtils;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The kit puts its dashboard on each app page it sees resumed; its "AtomDashBoard" plugin brings it to the centre.
 * Each registered tab is clicked there on one page (the kit keeps one dashboard for the app's life): its panel
 * shows, and a row or button in it opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashBoardTabsTest {

    /**
     * Joined with the relative names below to give the full class names that started intents are
     * compared against.
     */
    private static final String KIT = "mivevan.android.FAtomKitAndroid.";

    /** tab title, a text its panel shows (clicked), the page that click opens (null: none). */
    private static final String[][] TABS = {
            {"Crash", "crash_1.log", KIT + "ui.DetailViewerActivity"},
            // no kit task is running yet: the row hands its detail page to the kit's home
            {"历史", "Activity", KIT + "ui.AtomActivity"},
            {"埋点", "仅错误", null},
            {"UE", "属性", KIT + "plugins.AtomUETools.tools.TransparentActivity"},
    };

    @After
    public void stopSocket() throws Exception {
        // The check keeps teardown from failing when the test ended before any socket was set.
        if (AtomEngine.getInstance().socket != null) {
            AtomEngine.getInstance().socket.stop();
            AtomEngine.getInstance().socket = null;
        }
    }

    @Test
    public void eachTabShowsItsPanelAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the kit is initialised, so the kit init below runs with the application
        // already in place.
        StaticContext.init(app);
        // The file's name is what the Crash row expects its panel to list; its content only needs
        // to exist.
        File crashDir = new File(app.getCacheDir(), "crashlog");
        crashDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(crashDir, "crash_1.log"))) {
            out.write("java.lang.NullPointerException".getBytes("UTF-8"));
        }
        new FAtomKitInit().execute(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ((AtomDashBoardPlugin) AtomEngine.getInstance().getPlugin("AtomDashBoard")).run(page);
        // Posted view work runs only when the main looper is idled, so the visibility check waits
        // until after it.
        shadowOf(Looper.getMainLooper()).idle();
        View board = AtomDashBoardUtils.getDashBoardView();
        assertEquals(View.VISIBLE, board.getVisibility());

        for (String[] row : TABS) {
            // Drains intents queued by earlier rows or by setup, so the read after the click sees
            // only this row's click.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // what opened before
            }
            // Tab labels are searched in the whole page window, but panel texts only inside the
            // board, so a match elsewhere on the page can't satisfy the panel check.
            View label = Views.withText(page.getWindow().getDecorView(), row[0]);
            assertNotNull(row[0], label);
            label.performClick();
            // The panel swap is posted, so the looper is idled before the board is searched.
            shadowOf(Looper.getMainLooper()).idle();

            View item = Views.withText(board, row[1]);
            assertNotNull(row[0] + ": " + row[1], item);
            // Climbs from the matched text to the first ancestor with a click listener, stopping
            // at the board; rows with no expected page click nothing.
            for (View v = item; v != board && row[2] != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // For a row with no page, the click must start nothing at all.
            if (row[2] == null) {
                assertNull(row[0], started);
            } else {
                assertNotNull(row[0], started);
                // The started intent's component class must equal the row's full class name, e.g.
                // the Crash row expects DetailViewerActivity.
                assertEquals(row[0], row[2], started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void aHistoryDetailWithNoKitTaskOpensOverTheKitsHome() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        new FAtomKitInit().execute(app);
        // The key "42" is checked again on the forwarded intent, which shows that the extras
        // travel through the home page.
        Intent detail = new Intent(app, AtomHistoryDetailActivity.class).putExtra("historyKey", "42");
        AtomUtil.startActivityInAppTask(app, detail, null);
        // The first recorded intent is the kit's home rather than the detail that was asked for.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(KIT + "ui.AtomActivity", home.getComponent().getClassName());

        // Built with the home intent, so the activity sees the detail it was handed and starts it
        // itself.
        AtomActivity kit = Robolectric.buildActivity(AtomActivity.class, home).setup().get();
        Intent next = shadowOf(kit).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KIT + "ui.AtomHistoryDetailActivity", next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("historyKey"));
    }
}
