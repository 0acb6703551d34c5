package mivevan.android.launcher.inittask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskGroupsTest {

    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Runs the main process's four groups in turn, each task once its requires are done, and checks that every task
     * the groups name, by class or by class name, resolves to a class that Task.run creates.
     */
    @Test
    public void everyTaskOfTheLaunchGroupsResolvesAndRuns() throws Exception {
        // FCache's master config has a fixed outside address and no setting: point it at this machine
        Field masterUrl = FCacheUtil.class.getDeclaredField("masterUrl");
        masterUrl.setAccessible(true);
        masterUrl.set(null, gateway.getUrl() + "/main.json");
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Map<String, String> done = new HashMap<>();
        List<String> unresolved = new ArrayList<>();
        for (TaskGroup group : new TaskGroup[]{new MainCoreTaskGroup(), new MainBlockTaskGroup(),
                new PreRunTaskGroup(), new IdleTaskGroup()}) {
            if (group instanceof IdleTaskGroup) {
                // the launch runs the idle group after launch is done, with the user's page up
                Robolectric.buildActivity(Activity.class).setup();
            }
            group.prepare();
            for (Task task; (task = group.nextTask(done)) != null; ) {
                task.run(app);
                done.put(task.getName(), task.getClassName());
                String error = String.valueOf(task.errorMessage);
                if (error.contains("ClassNotFoundException") || error.contains("NoClassDefFoundError")) {
                    unresolved.add(task.getName() + ": " + error);
                }
            }
            assertFalse("requires never met in " + group.getClass().getSimpleName(), group.hasPendingTasks());
        }
        assertEquals(List.of(), unresolved);
        assertTrue(done.keySet().containsAll(List.of("InitConfigCenterTask", "InitScreenshotManager",
                "WaterMarkTask", "DynamicRouterTask", "InitEBKFlutterWork", "InitAlarmReportTask")));
    }
}
