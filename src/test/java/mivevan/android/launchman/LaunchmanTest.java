/*
 * Builds two task groups of recording init tasks, hands them to the launchman service and checks
 * the order in which they ran. Each step class appends its own name to the shared RUN list. The
 * test polls until four names arrive and then compares the full list.
 */
package mivevan.android.launchman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchmanTest {

    /**
     * Synchronized because tasks may run on a thread other than the test's, and the test reads the
     * list while polling.
     */
    static final List<String> RUN = Collections.synchronizedList(new ArrayList<>());

    public static class StepA implements InitTask {
        @Override
        public void execute(Context context) {
            RUN.add("StepA");
        }
    }

    public static class StepB implements InitTask {
        @Override
        public void execute(Context context) {
            RUN.add("StepB");
        }
    }

    public static class StepC implements InitTask {
        @Override
        public void execute(Context context) {
            RUN.add("StepC");
        }
    }

    public static class Blocking implements InitTask {
        @Override
        public void execute(Context context) {
            RUN.add("Blocking");
        }
    }

    @Test
    public void runsTheCoreGroupByItsRequiresThenTheBlockGroup() throws Exception {
        TaskGroup core = new TaskGroup();
        core.addTask(Task.fromClass(StepA.class));
        // StepC is added before StepB, so the expected A, B, C order can only come from the
        // requires chain (C needs B, B needs A) and not from insertion order. The require strings
        // must match the names Task.fromClass gives these classes.
        core.addTask(Task.fromClass(StepC.class).addRequires("StepB"));
        core.addTask(Task.fromClass(StepB.class).addRequires("StepA"));
        TaskGroup block = new TaskGroup();
        block.addTask(Task.fromClass(Blocking.class));

        // The app reaches launchman through its @AutoService registration
        LaunchmanApi launchman = GetIt.getService(LaunchmanApi.class);
        // The asserted order puts Blocking last, so the group passed to setBlockGroup is expected
        // to finish before the one passed to setPreRunGroup.
        launchman.setBlockGroup(core).setPreRunGroup(block);
        ((LaunchmanImpl) launchman).initWithDelay(RuntimeEnvironment.getApplication(), 0);

        // Waits up to 5 s. Each round runs work posted to the main looper, then sleeps 10 ms so
        // background threads can progress; the loop stops early once all four tasks have recorded.
        long end = System.currentTimeMillis() + 5000;
        while (RUN.size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("StepA", "StepB", "StepC", "Blocking"), RUN);
        // Both groups must report nothing pending once every task has run.
        assertTrue(!core.hasPendingTasks() && !block.hasPendingTasks());
    }
}
