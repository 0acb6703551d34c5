/*
 * Fills a task group from the tasks TaskLoader found, keeping only those a subclass names in
 * getTaskNames and adding them in that list's order. Only the first prepare call does this work;
 * later calls do nothing. A name with no loaded task is skipped without notice, and a task that
 * addTask rejects is reported while the rest still go in.
 */
package mivevan.android.launchman.coretask;

import android.util.Log;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.launchman.LaunchmanReporter;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 预置顺序任务组
 */
public class PresetTaskGroup extends TaskGroup {
    /**
     * True means prepare has not run yet; getAndSet(false) flips it atomically, so only one caller
     * fills the group even when calls overlap.
     */
    private final AtomicBoolean started = new AtomicBoolean(true);

    @Override
    public void prepare() {
        if (started.getAndSet(false)) {
            List<String> presetNames = getTaskNames();

            // Indexing by name first lets the next loop follow presetNames' order instead of
            // discovery order, e.g. names [B, A] with loaded order [A, B] adds B, then A.
            Map<String, Task> presetTasks = new HashMap<>();
            for (Task task : TaskLoader.Holder.instance.tasks) {
                if (presetNames.contains(task.getName())) {
                    presetTasks.put(task.getName(), task);
                }
            }
            for (String name : presetNames) {
                Task task = presetTasks.get(name);
                if (task != null) {
                    try {
                        // An exception here is printed and reported with the task's requirements,
                        // and the loop moves on to the next name.
                        addTask(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LaunchmanReporter.getInstance().report("PresetTaskGroupCheckError", name, task.getRequires());
                    }
                }
            }
            // In debuggable builds only, the whole allowed list is logged, including names that
            // matched no loaded task.
            if (EnvironUtils.isDebuggable()) {
                Log.e("PresetTaskGroup", getClass().getSimpleName() + " 允许的任务: " + presetNames);
            }
        }
    }

    /**
     * 获取任务名
     */
    protected List<String> getTaskNames() {
        // Returns an empty list, so a plain PresetTaskGroup adds no tasks.
        return new ArrayList<>();
    }
}
