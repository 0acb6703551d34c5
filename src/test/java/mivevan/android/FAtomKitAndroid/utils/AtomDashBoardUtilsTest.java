/*
 * Checks the dashboard panel registry kept by AtomDashBoardUtils. With no choices made, every
 * registered plugin is enabled, in the map's value order. Closing a plugin moves it to the closed
 * list, and opening one puts it first. Reopening a closed plugin empties the closed list again.
 */
package mivevan.android.FAtomKitAndroid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mivevan.android.FAtomKitAndroid.dashboard.DashBoardCrashPlugin;
import mivevan.android.FAtomKitAndroid.dashboard.DashBoardHistoryPlugin;
import mivevan.android.FAtomKitAndroid.dashboard.DashBoardPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AtomDashBoardUtilsTest {

    @Test
    public void registeredPanelsShowUnlessClosedAndOpenedOnesComeFirst() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, DashBoardPlugin> plugins = AtomDashBoardUtils.getPlugins();
        DashBoardPlugin crash = plugins.get(DashBoardCrashPlugin.class.getName());
        DashBoardPlugin history = plugins.get(DashBoardHistoryPlugin.class.getName());
        assertNotNull(crash);
        assertNotNull(history);
        // Before any open or close, the enabled list equals the registry's values in the same
        // order.
        assertEquals(new ArrayList<>(plugins.values()), AtomDashBoardUtils.getEnabledPlugins(app));

        AtomDashBoardUtils.closePlugin(app, crash);
        // Closed first, then opened, so the closed list below holds crash alone.
        AtomDashBoardUtils.openPlugin(app, history);
        List<DashBoardPlugin> enabled = AtomDashBoardUtils.getEnabledPlugins(app);
        // A plugin just opened is moved to the front of the enabled list.
        assertEquals(history, enabled.get(0));
        assertFalse(enabled.contains(crash));
        assertEquals(List.of(crash), AtomDashBoardUtils.getClosedPlugins(app));

        // Reopening crash takes it out of the closed list and puts it back among the enabled
        // plugins.
        AtomDashBoardUtils.openPlugin(app, crash);
        assertTrue(AtomDashBoardUtils.getEnabledPlugins(app).contains(crash));
        assertTrue(AtomDashBoardUtils.getClosedPlugins(app).isEmpty());
    }
}
