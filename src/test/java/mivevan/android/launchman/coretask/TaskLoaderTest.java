/*
 * Prepares a preset task group, then reads back the tasks held by the shared loader and checks the
 * names, class names and requires taken from the registrations.
 */
package mivevan.android.launchman.coretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskLoaderTest {

    /**
     * Every group's prepare builds the loader: it instantiates each @AutoService(InitTask) registration and throws
     * when a registration fails or a TaskInfo require names no loaded task.
     */
    @Test
    public void loadsEveryRegisteredInitTaskByItsTaskInfo() {
        // Initialised first, since the tasks built during prepare may reach the application
        // through it.
        StaticContext.init(RuntimeEnvironment.getApplication());
        new PresetTaskGroup().prepare();
        Map<String, Task> loaded = new HashMap<>();
        // Indexes the loaded tasks by name; if a name repeats, only the last task with that name
        // is kept.
        for (Task task : TaskLoader.Holder.instance.tasks) {
            loaded.put(task.getName(), task);
        }
        assertTrue(loaded.keySet().containsAll(List.of("InitPreSPTask", "InitEBKFlutterWork", "InitFCacheTask")));
        // A task's name can differ from where its class lives: the name InitConfigCenterTask maps
        // to a class in the configcenter package. Its single require is InitSecurityTask, while
        // InitEBKFlutterWork has no requires.
        assertEquals("mivevan.android.configcenter.InitConfigCenterTask", loaded.get("InitConfigCenterTask").getClassName());
        assertEquals(List.of("InitSecurityTask"), loaded.get("InitConfigCenterTask").getRequires());
        assertTrue(loaded.get("InitEBKFlutterWork").getRequires().isEmpty());
    }
}
