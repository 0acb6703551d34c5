/*
 * Finds every InitTask implementation through ServiceLoader, once, when the singleton is first
 * used, and turns each @TaskInfo annotation into a Task holding its name, class name and required
 * names. It then checks that every required name belongs to a loaded task and fails construction
 * with one exception listing every missing one. PresetTaskGroup reads the resulting tasks list to
 * pick its members.
 */
package mivevan.android.launchman.coretask;

import android.text.TextUtils;
import android.util.Log;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.launchman.LaunchmanReporter;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.launchman.inittask.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * 平面化的通过ServiceLoader全量加载注解任务的自动加载器
 */
class TaskLoader {
    /**
     * Read directly by PresetTaskGroup; filled only in the constructor, in ServiceLoader iteration
     * order.
     */
    final List<Task> tasks = new ArrayList<>();
    /**
     * Names accepted so far; used to drop later duplicates and to check requirements.
     */
    private final List<String> loadedNames = new ArrayList<>();

    /**
     * Holder idiom: the JVM initializes Holder, and so runs the loader, only on the first access
     * to instance, and class initialization makes that happen once.
     */
    static final class Holder {
        static final TaskLoader instance = new TaskLoader();

        private Holder() {}
    }

    private TaskLoader() {
        ServiceLoader<InitTask> loader = ServiceLoader.load(InitTask.class);
        for (InitTask task : loader) {
            Class<?> clazz = task.getClass();
            TaskInfo info = clazz.getAnnotation(TaskInfo.class);
            // Classes without the annotation or with an empty name are skipped; for a repeated
            // name, the first class found wins.
            if (info != null && !TextUtils.isEmpty(info.name()) && !loadedNames.contains(info.name())) {
                try {
                    Task t = new Task(info.name());
                    t.setClassName(clazz.getName());
                    String[] r = info.require();
                    // An empty array, or one whose first entry is empty, means no requirements;
                    // e.g. {"", "X"} adds nothing, since only the first entry is checked.
                    if (r.length > 0 && !TextUtils.isEmpty(r[0])) {
                        t.addRequires(r);
                    }
                    tasks.add(t);
                    loadedNames.add(info.name());
                } catch (Exception e) {
                    e.printStackTrace();
                    LaunchmanReporter.getInstance().report("TaskLoaderCheckError", info.name(), info.require());
                }
            }
        }
        // Collects one line per missing requirement, so every gap shows up in a single message.
        StringBuilder checkerr = new StringBuilder();
        for (Task task : tasks) {
            if (task.getRequires() != null && !task.getRequires().isEmpty()) {
                for (String requireName : task.getRequires()) {
                    if (!loadedNames.contains(requireName)) {
                        checkerr.append(String.format("Error：任务 [%s] 依赖的前置任务 [%s] 未找到，请核对依赖文件!", task.getClassName(), requireName));
                        checkerr.append("\n");
                    }
                }
            }
        }
        if (checkerr.length() > 0) {
            // Throwing aborts Holder's initialization; by JVM rules, later uses of Holder then
            // fail with NoClassDefFoundError.
            throw new IllegalStateException(new StringBuilder("\n").append(checkerr.toString()).toString());
        }
        if (EnvironUtils.isDebuggable()) {
            Log.e("TaskLoader", "------------------------- 自动导入的任务 -------------------------");
            for (Task task : tasks) {
                Log.e("TaskLoader", String.format(">>> \nname: %s\nclass: %s\nrequire: %s",
                        task.getName(), task.getClassName(), task.getRequires()));
            }
            Log.e("TaskLoader", "------------------------- ----------- -------------------------");
        }
    }
}
