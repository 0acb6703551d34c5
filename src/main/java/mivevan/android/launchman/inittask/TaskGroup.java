/*
 * Holds a named group of Task objects and hands them out in dependency order. addTask links each
 * task back to the group and registers it in both the list and the name map. nextTask then removes
 * and returns ready tasks from the list only, leaving the name map intact. Both collections are
 * changed under the list's lock.
 */
package mivevan.android.launchman.inittask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskGroup {
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Task> tasksByName = new HashMap<>();
    private String name;


    public List<Task> getTasks() {
        return tasks;
    }

    public Map<String, Task> getTaskMap() {
        return tasksByName;
    }

    public final boolean hasPendingTasks() {
        synchronized (tasks) {
            return !tasks.isEmpty();
        }
    }

    public final TaskGroup addTask(Task task) {
        task.setGroup(this);
        synchronized (tasks) {
            tasks.add(task);
            // A second task with the same name replaces the first in the map, but both stay in the
            // list.
            tasksByName.put(task.getName(), task);
            return this;
        }
    }


    /**
     * Returns the first task in insertion order that passes areRequiresMet for this map, or null
     * if none does. Null with tasks still pending means every remaining task failed the check.
     */
    public final Task nextTask(Map<String, String> completed) {
        Task task = null;
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                Task item = tasks.get(i);
                if (item.areRequiresMet(completed)) {
                    task = item;
                    break;
                }
            }
            if (task != null) {
                tasks.remove(task);
            }
            return task;
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public void prepare() {

    }

}
