/*
 * Describes one startup step and runs it. The step's class is loaded by name and built through its
 * no-argument constructor, and when the result is an InitTask its execute method gets the Context.
 * Callers chain the setters to build the step and gate it on areRequiresMet against a map of
 * finished names. They then call run and read the public result and timing fields afterwards.
 */
package mivevan.android.launchman.inittask;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Task {
    /**
     * Names of steps that must appear as keys in the cache passed to areRequiresMet; duplicates
     * are kept.
     */
    private final List<String> requires = new ArrayList<>();
    private boolean required = false;
    public String description;
    private String name;
    private String className;

    /**
     * 任务完成结果
     */
    public boolean success = false;
    /**
     * Counts every areRequiresMet call, whether it returned true or false.
     */
    public int checkCount ;

    /**
     * 错误信息，可以为空
     */
    public String errorMessage;
    /**
     * 任务开始执行时所属线程id
     */
    public String threadId;
    public String processName;

    public long createTime;
    public long startTime;
    public long endTime;
    //用于task.run方法内部同步，与TaskGroup无关
    public final Object lock = new Object();

    public Task(String name) {
        this.name = name;
    }

    /**
     * For a nested class a.Outer$Inner the name is Inner and className is a.Outer$Inner, which run
     * hands to Class.forName.
     */
    public static Task fromClass(Class<?> clazz) {
        Task taskInfo = new Task(clazz.getSimpleName());
        taskInfo.className = clazz.getName();
        return taskInfo;
    }

    public final void run(Context context) {
        try {
            threadId = String.valueOf(Thread.currentThread().getId());
            this.startTime = System.currentTimeMillis();
            // A Task built with the String constructor and no setClassName has a null className,
            // so this throws and the step ends with success false and errorMessage set.
            Object init = Class.forName(className).newInstance();
            if (init instanceof InitTask) {
                InitTask task = (InitTask) init;
                synchronized (lock) {
                }
                task.execute(context);
            }
            success = true;
        } catch (Throwable throwable) {
            // Any Throwable, including one thrown by execute, lands here, and the finally block
            // still writes endTime.
            this.errorMessage = throwable.toString();
            Log.e("Task","",throwable);
        } finally {
            this.endTime = System.currentTimeMillis();
        }
    }

    public String getClassName() {
        return className;
    }

    public TaskGroup getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public List<String> getRequires() {
        return requires;
    }

    public boolean isRequired() {
        return required;
    }

    public Task setClassName(String className) {
        this.className = className;
        return this;
    }

    public final Task addRequires(String... require) {
        Collections.addAll(requires, require);
        return this;
    }

    /**
     * Only keys are checked, and an empty requires list gives true. With requires [A, B] and a
     * cache holding only A, the loop stops at B and returns false.
     */
    public final boolean areRequiresMet(Map<String, String> cache) {
        boolean met = true;
        for (String name : requires) {
            if (!cache.containsKey(name)) {
                met = false;
                break;
            }
        }
        checkCount ++;
        return met;
    }

    public Task setRequired(boolean required) {
        this.required = required;
        return this;
    }

    private TaskGroup group;

    void setGroup(TaskGroup group) {
        this.group = group;
    }

}
