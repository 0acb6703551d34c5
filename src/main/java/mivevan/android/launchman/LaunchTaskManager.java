/*
 * Runs app launch tasks in four ordered groups and reports their timing. start prepares each
 * configured group. In debuggable builds it checks that every declared requirement names a task in
 * some group, then fills up to maxRunning slots through scheduleNext: core tasks first, block
 * tasks once the core group is drained, and pre-run tasks only after launch is ready. Each
 * completion goes through onTaskFinished, which records the task in finishedTasks, frees its slot,
 * rechecks readiness, schedules more work and fires callbacks waiting on its class. Idle tasks run
 * through runIdleTasks, and launchTasksByName runs named tasks on demand and waits for them.
 */
package mivevan.android.launchman;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.bridge.PrefixedBuilderFactory;
import app.bridge.SyncListFactory;

import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared instance through Holder. State is touched from pool threads, the main looper and
 * callers, so the collections are synchronized or concurrent and onTaskFinished is synchronized.
 */
class LaunchTaskManager {
    private TaskGroup blockGroup;
    Context context;
    private TaskGroup coreGroup;
    /**
     * Executor for tasks that are not required; launchTask fills it with defaultExecutor on first
     * use if nothing set it.
     */
    private Executor executor;
    private TaskGroup idleGroup;
    private Listener listener;
    private TaskGroup preRunGroup;
    private LaunchmanApi.Tracker tracker;

    /**
     * Set once by checkLaunchReady and never cleared here; it gates the pre-run group and stops
     * further readiness checks.
     */
    private final AtomicBoolean launchReady;

    // Set once the core group has no pending tasks; block group tasks wait for it.
    private final AtomicBoolean coreGroupDone;

    /**
     * Slots in use: scheduleNext and launchTasksByName increment it per launch, and onTaskFinished
     * decrements it for non-idle tasks, so scheduleNext stops at maxRunning.
     */
    private final AtomicInteger runningCount;

    // Class names of every task that has already been launched.
    private final List<String> launchedClasses;

    // Task name -> class name of finished tasks.
    private final ConcurrentHashMap<String, String> finishedTasks;

    /**
     * Names of core and block tasks in flight, and checkLaunchReady waits for it to empty; pre-run
     * tasks take a slot but are not listed here.
     */
    private final List<String> runningTasks;

    /**
     * Names of idle tasks in flight; onTaskFinished uses membership to tell an idle finish from a
     * scheduled one.
     */
    private final List<String> runningIdleTasks;

    /**
     * Class name -> callbacks waiting on a task that is already in flight.
     * Each list is removed and fired once, when that class finishes.
     */
    private final ConcurrentHashMap<String, List<InnerOnTaskDoneListener>> pendingListeners;

    private final Executor defaultExecutor;

    private final List<Task> tasks;

    /**
     * Idle tasks launched and not yet finished, compared by runIdleTasks against
     * LaunchmanImpl.launchCount.
     */
    private final AtomicInteger idleLaunchCount;

    /**
     * Concurrency limit, defaulting to the CPU count plus one, e.g. 9 on an 8-core device.
     */
    private int maxRunning;
    /**
     * Wall-clock milliseconds read by reportFinish, which subtracts startTime from each; within
     * this class only launchDoneTime and finishTime are written.
     */
    public long blockDoneTime;
    public int checkTimes;
    public long finishTime;
    public int launchType;
    public long launchDoneTime;
    public long startTime;

    /**
     * Called once, from checkLaunchReady, when launch becomes ready.
     */
    interface Listener {
        void onReady();
    }

    /**
     * Lazy holder: INSTANCE is built the first time Holder is touched, and JVM class
     * initialization runs the constructor only once.
     */
    static final class Holder {

        static final LaunchTaskManager INSTANCE = new LaunchTaskManager();

        private Holder() {
        }
    }

    /**
     * Callback for whenClassDone; the argument is the finished task, or null when the class had
     * already finished at registration.
     */
    interface InnerOnTaskDoneListener {
        void onTaskDone(Task task);
    }

    /**
     * Reachable only through Holder; groups, context, listener and tracker arrive later through
     * the setters and start.
     */
    private LaunchTaskManager() {
        this.launchedClasses = SyncListFactory.newSyncList();
        this.finishedTasks = new ConcurrentHashMap<>();
        this.pendingListeners = new ConcurrentHashMap<>();
        this.runningTasks = SyncListFactory.newSyncList();
        this.runningIdleTasks = SyncListFactory.newSyncList();
        this.defaultExecutor = Executors.newCachedThreadPool();
        this.runningCount = new AtomicInteger(0);
        this.maxRunning = Runtime.getRuntime().availableProcessors() + 1;
        this.idleLaunchCount = new AtomicInteger(0);
        this.launchReady = new AtomicBoolean(false);
        this.coreGroupDone = new AtomicBoolean(false);
        this.tasks = SyncListFactory.newSyncList();
    }

    /**
     * Builds a flat map of one task's metadata and timings and hands it to the tracker.
     * waitConsumed is queue time and runConsumed is run time, e.g. createTime 100, startTime 130
     * and endTime 180 give 30 and 50. Optional keys (taskGroup, requires, checkTimes, error) are
     * added only when they have a value. A tracker exception is caught and printed, so it does not
     * stop the task's completion path.
     */
    static void reportTask(LaunchTaskManager launchTaskManager, Task task) {
        if (task != null) {
            // Side effect: the task keeps the current process name after reporting.
            task.processName = Utils.getProcessName(null);
            HashMap report = new HashMap();
            report.put("taskName", task.getName());
            report.put("taskClass", task.getClassName());
            if (task.getGroup() != null) {
                report.put("taskGroup", task.getGroup().getName());
            }
            report.put("treadId", PrefixedBuilderFactory.newBuilder("").append(task.threadId).toString());
            report.put("process", "" + task.processName);
            if (!task.getRequires().isEmpty()) {
                // Requires become a bracketed comma list, e.g. [a,b]; the closing bracket is
                // appended after the last element, which is why an empty list is skipped above.
                StringBuilder newBuilder = PrefixedBuilderFactory.newBuilder("[");
                for (int i = 0; i < task.getRequires().size(); i++) {
                    newBuilder.append(task.getRequires().get(i));
                    if (i < task.getRequires().size() - 1) {
                        newBuilder.append(",");
                    } else {
                        newBuilder.append("]");
                    }
                }
                report.put("requires", newBuilder.toString());
            }
            report.put("success", Boolean.valueOf(task.success));
            report.put("waitConsumed", Long.valueOf(task.startTime - task.createTime));
            report.put("runConsumed", Long.valueOf(task.endTime - task.startTime));
            int checkCount = task.checkCount;
            if (checkCount > 0) {
                report.put("checkTimes", Integer.valueOf(checkCount));
            }
            report.put("startTime", Long.valueOf(task.createTime));
            report.put("beginTime", Long.valueOf(task.startTime));
            report.put("endTime", Long.valueOf(task.endTime));
            if (!TextUtils.isEmpty(task.errorMessage)) {
                report.put("error", task.errorMessage);
            }
            LaunchmanApi.Tracker tracker = launchTaskManager.tracker;
            if (tracker != null) {
                try {
                    tracker.onReport(report);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports only once both launchDoneTime and finishTime are set, so whichever of markLaunchDone
     * or the last task finish comes second sends it. Durations are relative to startTime, e.g.
     * start 1000 and launchDone 1800 give usableConsumed 800.
     */
    private void reportFinish() {
        if (this.launchDoneTime <= 0 || this.finishTime <= 0) {
            return;
        }
        HashMap report = new HashMap();
        report.put("process", Utils.getProcessName(null));
        // type is one of two labels, the first only when launchType is 0.
        report.put("type", this.launchType == 0 ? "常规启动" : "异常启动");
        report.put("blockConsumed", Long.valueOf(this.blockDoneTime - this.startTime));
        report.put("usableConsumed", Long.valueOf(this.launchDoneTime - this.startTime));
        report.put("finishConsumed", Long.valueOf(this.finishTime - this.startTime));
        report.put("checkLaunchDoneTimes", Integer.valueOf(this.checkTimes));
        report.put("startTime", Long.valueOf(this.startTime));
        report.put("launchDoneTime", Long.valueOf(this.launchDoneTime));
        report.put("finishTime", Long.valueOf(this.finishTime));
        LaunchmanApi.Tracker tracker = this.tracker;
        if (tracker != null) {
            try {
                tracker.onFinish(report);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A class name launches at most once per manager; a second attempt does not run again, is
     * reported finished once that class finishes, and is logged only in debuggable builds. An
     * empty class name is silently skipped. Tasks marked required run on
     * the main looper, all others on the executor.
     */
    private void launchTask(final Task task) {
        if (TextUtils.isEmpty(task.getClassName())) {
            return;
        }
        // Duplicate class: after the first instance finishes, onTaskFinished still runs for this
        // task object on the executor, so its name reaches finishedTasks and the slot it took in
        // runningCount is released.
        if (this.launchedClasses.contains(task.getClassName())) {
            whenClassDone(task.getClassName(), new InnerOnTaskDoneListener() {
                @Override
                public void onTaskDone(Task doneTask) {
                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            LaunchTaskManager.this.onTaskFinished(task);
                        }
                    });
                }
            });
            if (!isDebuggable()) {
                return;
            }
            Log.e("LaunchInfo", String.format("【注意】任务 [%s](%s) 正在尝试重复启动，请确认该任务配置是否有误。如正常，请忽略。", task.getName(), task.getClassName()));
            return;
        }
        this.launchedClasses.add(task.getClassName());
        // Stamped before queueing, so waitConsumed includes executor or looper queue delay.
        task.createTime = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // reportTask runs on both paths so failures are reported too. onTaskFinished sits
                // after the try, so scheduling goes on even when run throws an Exception.
                try {
                    task.run(LaunchTaskManager.this.context);
                    LaunchTaskManager.reportTask(LaunchTaskManager.this, task);
                } catch (Exception e) {
                    LaunchTaskManager.reportTask(LaunchTaskManager.this, task);
                }
                LaunchTaskManager.this.onTaskFinished(task);
            }
        };
        // Required tasks are posted to the main looper, so they run after the current main-thread
        // message rather than on a pool thread.
        if (task.isRequired()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            if (this.executor == null) {
                this.executor = this.defaultExecutor;
            }
            this.executor.execute(runnable);
        }
    }

    /**
     * Calls the listener once the class has finished: at once if it already has, otherwise when
     * its completion fires.
     */
    private void whenClassDone(String className, InnerOnTaskDoneListener listener) {
        // onTaskFinished writes finishedTasks before it drains under this same lock. A listener is
        // therefore either registered before the drain or finds the class already finished, and it
        // is not lost in between.
        synchronized (this.pendingListeners) {
            // finishedTasks maps name to class name, so this is a scan of its values by class.
            if (!this.finishedTasks.containsValue(className)) {
                if (!this.pendingListeners.containsKey(className)) {
                    this.pendingListeners.put(className, new ArrayList<InnerOnTaskDoneListener>());
                }
                this.pendingListeners.get(className).add(listener);
                return;
            }
        }
        // Runs outside the lock, with null as the task.
        listener.onTaskDone(null);
    }

    /**
     * True when every required name is a key in the task map of at least one configured group; a
     * task with no requires passes, and the scan stops at the first undeclared name.
     */
    private boolean hasDeclaredRequires(Task task) {
        if (!task.getRequires().isEmpty()) {
            for (String requiredName : task.getRequires()) {
                TaskGroup taskGroup = this.coreGroup;
                boolean declared = taskGroup != null && taskGroup.getTaskMap().containsKey(requiredName);
                if (!declared) {
                    TaskGroup taskGroup2 = this.blockGroup;
                    declared = taskGroup2 != null && taskGroup2.getTaskMap().containsKey(requiredName);
                }
                if (!declared) {
                    TaskGroup taskGroup3 = this.preRunGroup;
                    declared = taskGroup3 != null && taskGroup3.getTaskMap().containsKey(requiredName);
                }
                if (!declared) {
                    TaskGroup taskGroup4 = this.idleGroup;
                    declared = taskGroup4 != null && taskGroup4.getTaskMap().containsKey(requiredName);
                }
                if (!declared) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Marks launch ready once no core or block task is running and the configured core and block
     * groups have nothing pending, then calls the listener. It also sets coreGroupDone when the
     * core group drains, which unblocks the block group in scheduleNext. With one group
     * configured, a drained core group leaves ready true; otherwise only a drained block group
     * makes it true, and with neither group it stays false.
     */
    private void checkLaunchReady() {
        // Readiness is judged only when no core or block task runs, and once set it is not
        // evaluated again.
        if (this.launchReady.get() || !this.runningTasks.isEmpty()) {
            return;
        }
        TaskGroup taskGroup = this.coreGroup;
        boolean ready = true;
        if (taskGroup != null && this.blockGroup != null) {
            boolean coreDrained = !taskGroup.hasPendingTasks();
            if (coreDrained) {
                this.coreGroupDone.getAndSet(true);
            }
            boolean blockDrained = !this.blockGroup.hasPendingTasks();
            if (!coreDrained || !blockDrained) {
                ready = false;
            }
        } else {
            TaskGroup taskGroup2 = this.coreGroup;
            if (taskGroup2 != null && !taskGroup2.hasPendingTasks()) {
                this.coreGroupDone.set(true);
            } else {
                TaskGroup taskGroup3 = this.blockGroup;
                ready = taskGroup3 != null && !taskGroup3.hasPendingTasks();
            }
        }
        if (ready) {
            this.launchReady.set(true);
            Listener listener = this.listener;
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    /**
     * Launches at most one task per call, in priority order: core, then block (only with no core
     * group or once coreGroupDone), then pre-run (only after launchReady). nextTask receives
     * finishedTasks, and a null result from one group lets the next group be tried.
     */
    private void scheduleNext() {
        if (this.runningCount.get() < this.maxRunning) {
            Task task = null;
            TaskGroup taskGroup = this.coreGroup;
            if (taskGroup != null) {
                task = taskGroup.nextTask(this.finishedTasks);
                if (task != null) {
                    this.runningTasks.add(task.getName());
                    launchTask(task);
                }
            }
            if (task == null && (this.coreGroup == null || this.coreGroupDone.get())) {
                TaskGroup taskGroup2 = this.blockGroup;
                if (taskGroup2 != null) {
                    task = taskGroup2.nextTask(this.finishedTasks);
                    if (task != null) {
                        this.runningTasks.add(task.getName());
                        launchTask(task);
                    }
                }
            }
            if (task == null && this.launchReady.get()) {
                TaskGroup taskGroup3 = this.preRunGroup;
                if (taskGroup3 != null) {
                    task = taskGroup3.nextTask(this.finishedTasks);
                    if (task != null) {
                        launchTask(task);
                    }
                }
            }
            // One slot per launch; pre-run tasks take a slot but stay out of runningTasks, so they
            // never delay readiness.
            if (task != null) {
                this.runningCount.getAndIncrement();
            }
        }
    }

    /**
     * Tests FLAG_DEBUGGABLE (bit value 2) in the app flags; false until start has set context.
     */
    public boolean isDebuggable() {
        Context context = this.context;
        if (context == null) {
            return false;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null && (applicationInfo.flags & 2) != 0;
    }

    Executor getExecutor() {
        Executor executor = this.executor;
        return executor == null ? this.defaultExecutor : executor;
    }

    /**
     * Records when launch is usable. If tasks are still running, finishTime is unset and the final
     * report waits for the last onTaskFinished.
     */
    void markLaunchDone() {
        this.launchDoneTime = System.currentTimeMillis();
        reportFinish();
    }

    /**
     * Synchronized, so completions from pool threads and the main looper are handled one at a
     * time. A task with a null or empty name skips all bookkeeping and only takes part in the
     * all-done check below.
     */
    public synchronized void onTaskFinished(Task task) {
        List<InnerOnTaskDoneListener> list;
        if (task.getName() != null && !"".equals(task.getName())) {
            this.finishedTasks.put(task.getName(), task.getClassName());
            // Scheduled finish: free a slot, recheck readiness, then try to fill every free slot,
            // e.g. maxRunning 5 with 3 still running gives two scheduleNext calls.
            if (!this.runningIdleTasks.contains(task.getName())) {
                this.runningTasks.remove(task.getName());
                int decrementAndGet = this.runningCount.decrementAndGet();
                checkLaunchReady();
                for (int i = 0; i < this.maxRunning - decrementAndGet; i++) {
                    scheduleNext();
                }
            } else {
                // Idle finish: release the idle count and retry idle tasks, whose requires may now
                // be met.
                this.runningIdleTasks.remove(task.getName());
                this.idleLaunchCount.decrementAndGet();
                runIdleTasks();
            }
            // Same lock as registration in whenClassDone. The list is removed before firing,
            // so each waiter is called once and one failing callback doesn't stop the rest.
            synchronized (this.pendingListeners) {
                if (this.pendingListeners.get(task.getClassName()) != null && (list = this.pendingListeners.remove(task.getClassName())) != null) {
                    for (int i = 0; i < list.size(); i++) {
                        InnerOnTaskDoneListener innerOnTaskDoneListener = list.get(i);
                        try {
                            innerOnTaskDoneListener.onTaskDone(task);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The final timestamp and report happen only when nothing is running and no configured
        // group has pending tasks.
        if (!this.runningTasks.isEmpty() || !this.runningIdleTasks.isEmpty()) {
            return;
        }
        TaskGroup taskGroup = this.coreGroup;
        if (taskGroup == null || !taskGroup.hasPendingTasks()) {
            TaskGroup taskGroup2 = this.blockGroup;
            if (taskGroup2 == null || !taskGroup2.hasPendingTasks()) {
                TaskGroup taskGroup3 = this.preRunGroup;
                if (taskGroup3 == null || !taskGroup3.hasPendingTasks()) {
                    TaskGroup taskGroup4 = this.idleGroup;
                    if (taskGroup4 == null || !taskGroup4.hasPendingTasks()) {
                        this.finishTime = System.currentTimeMillis();
                        reportFinish();
                    }
                }
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each group setter names the group after its role, the name reportTask sends as taskGroup,
     * and returns this for chaining.
     */
    public LaunchTaskManager setBlockGroup(TaskGroup taskGroup) {
        this.blockGroup = taskGroup;
        if (taskGroup != null) {
            taskGroup.setName("BlockTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setCoreGroup(TaskGroup taskGroup) {
        this.coreGroup = taskGroup;
        if (taskGroup != null) {
            taskGroup.setName("CoreTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setIdleGroup(TaskGroup taskGroup) {
        this.idleGroup = taskGroup;
        if (taskGroup != null) {
            taskGroup.setName("IdleTaskGroup");
        }
        return this;
    }

    /**
     * Used for slot counts by start and onTaskFinished; 0 or less means scheduleNext launches
     * nothing.
     */
    public LaunchTaskManager setMaxRunning(int maxRunning) {
        this.maxRunning = maxRunning;
        return this;
    }

    public LaunchTaskManager setPreRunGroup(TaskGroup taskGroup) {
        this.preRunGroup = taskGroup;
        if (taskGroup != null) {
            taskGroup.setName("PreRunTaskGroup");
        }
        return this;
    }

    void setTracker(LaunchmanApi.Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Group setters take effect only if called before this. In debuggable builds it first gathers
     * every task with a requirement found in no group and throws one IllegalStateException listing
     * them all, before any task starts.
     */
    public void start(Context context) {
        this.context = context;
        TaskGroup taskGroup = this.coreGroup;
        if (taskGroup != null) {
            taskGroup.prepare();
        }
        TaskGroup taskGroup2 = this.blockGroup;
        if (taskGroup2 != null) {
            taskGroup2.prepare();
        }
        TaskGroup taskGroup3 = this.preRunGroup;
        if (taskGroup3 != null) {
            taskGroup3.prepare();
        }
        TaskGroup taskGroup4 = this.idleGroup;
        if (taskGroup4 != null) {
            taskGroup4.prepare();
        }
        if (isDebuggable()) {
            StringBuilder sb = new StringBuilder();
            TaskGroup taskGroup5 = this.coreGroup;
            if (taskGroup5 != null && !taskGroup5.getTasks().isEmpty()) {
                for (Task task : this.coreGroup.getTasks()) {
                    if (!hasDeclaredRequires(task)) {
                        sb.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task.getName(), Arrays.toString(task.getRequires().toArray())));
                    }
                }
            }
            TaskGroup taskGroup6 = this.blockGroup;
            if (taskGroup6 != null && !taskGroup6.getTasks().isEmpty()) {
                for (Task task2 : this.blockGroup.getTasks()) {
                    if (!hasDeclaredRequires(task2)) {
                        sb.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task2.getName(), Arrays.toString(task2.getRequires().toArray())));
                    }
                }
            }
            TaskGroup taskGroup7 = this.preRunGroup;
            if (taskGroup7 != null && !taskGroup7.getTasks().isEmpty()) {
                for (Task task3 : this.preRunGroup.getTasks()) {
                    if (!hasDeclaredRequires(task3)) {
                        sb.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task3.getName(), Arrays.toString(task3.getRequires().toArray())));
                    }
                }
            }
            TaskGroup taskGroup8 = this.idleGroup;
            if (taskGroup8 != null && !taskGroup8.getTasks().isEmpty()) {
                for (Task task4 : this.idleGroup.getTasks()) {
                    if (!hasDeclaredRequires(task4)) {
                        sb.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task4.getName(), Arrays.toString(task4.getRequires().toArray())));
                    }
                }
            }
            if (sb.length() > 0) {
                throw new IllegalStateException(String.format("【Error】>>>\n %s", sb));
            }
        }
        // With an empty core group, block tasks can already start in the first scheduleNext round.
        if (this.coreGroup != null && !this.coreGroup.hasPendingTasks()) {
            this.coreGroupDone.set(true);
        }
        // Each call launches at most one task; extra calls do nothing, and later completions
        // schedule the rest.
        for (int i = 0; i < this.maxRunning; i++) {
            scheduleNext();
        }
    }

    /**
     * Launches every idle task whose requires are met, removing it from the group's list under
     * that list's lock so a concurrent call sees it gone.
     */
    public void runIdleTasks() {
        TaskGroup taskGroup = this.idleGroup;
        if (taskGroup == null) {
            return;
        }
        List<Task> idleTasks = taskGroup.getTasks();
        synchronized (idleTasks) {
            if (idleTasks.isEmpty()) {
                return;
            }
            // A copy is iterated because matching tasks are removed from idleTasks inside the
            // loop.
            ArrayList<Task> tasksCopy = new ArrayList(idleTasks);
            for (Task task : tasksCopy) {
                if (task.areRequiresMet(this.finishedTasks)) {
                    idleTasks.remove(task);
                    this.runningIdleTasks.add(task.getName());
                    launchTask(task);
                    // A positive LaunchmanImpl.launchCount ends this pass once the in-flight idle
                    // count reaches it, e.g. a limit of 2 stops after the launch that makes the
                    // count 2; each idle finish lowers the count and calls this again.
                    int addAndGet = this.idleLaunchCount.addAndGet(1);
                    int launchLimit = LaunchmanImpl.launchCount;
                    if (launchLimit > 0 && addAndGet >= launchLimit) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs named pre-run or idle tasks on demand and blocks the caller. Names already finished are
     * skipped and unknown names are logged. Lookup is by task name, but each launch is a fresh
     * Task built from the class, named by its simple class name, with no other settings copied
     * from the declared task.
     */
    protected void launchTasksByName(String... names) {
        if (names == null || names.length <= 0) {
            return;
        }
        ArrayList taskClasses = new ArrayList();
        for (String name : names) {
            // finishedTasks is keyed by task name.
            if (this.finishedTasks.containsKey(name)) {
                continue;
            }
            int found;
            TaskGroup taskGroup = this.preRunGroup;
            Task task;
            // The pre-run group is checked first, and the idle group only when the name is not
            // found there.
            if (taskGroup != null && (task = (Task) taskGroup.getTaskMap().get(name)) != null) {
                try {
                    // A class that fails to load is printed but still counts as found, so no error
                    // log follows and it adds no latch count.
                    taskClasses.add(Class.forName(task.getClassName()));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                found = 1;
            } else {
                found = 0;
            }
            if (found == 0) {
                TaskGroup taskGroup2 = this.idleGroup;
                if (taskGroup2 != null) {
                    Task task2 = (Task) taskGroup2.getTaskMap().get(name);
                    if (task2 != null) {
                        try {
                            taskClasses.add(Class.forName(task2.getClassName()));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        found = 1;
                    }
                }
            }
            if (found == 0) {
                Log.e("LaunchTaskManager", "【Error】", new IllegalArgumentException(String.format("未找到任务 [%s] 的声明，请确认任务配置!", name)));
            }
        }
        if (taskClasses.size() > 0) {
            Class[] classes = (Class[]) taskClasses.toArray(new Class[taskClasses.size()]);
            if (classes == null || classes.length <= 0) {
                return;
            }
            // One count per resolved class; each branch below counts down once, either directly,
            // through whenClassDone, or after the task runs.
            final CountDownLatch countDownLatch = new CountDownLatch(classes.length);
            for (int i = 0; i < classes.length; i++) {
                Class cls = classes[i];
                final Task task = new Task(cls.getSimpleName());
                task.setClassName(cls.getName());
                if (TextUtils.isEmpty(task.getClassName())) {
                    countDownLatch.countDown();
                } else if (this.launchedClasses.contains(task.getClassName())) {
                    // Class launched earlier: count down once it has finished.
                    whenClassDone(task.getClassName(), new InnerOnTaskDoneListener() {
                        @Override
                        public void onTaskDone(Task doneTask) {
                            countDownLatch.countDown();
                        }
                    });
                } else {
                    this.launchedClasses.add(task.getClassName());
                    // The slot is claimed so the decrement in onTaskFinished balances it; this
                    // task is not in runningIdleTasks, so its finish takes the scheduled path.
                    this.runningCount.getAndIncrement();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                task.run(LaunchTaskManager.this.context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LaunchTaskManager.this.onTaskFinished(task);
                            countDownLatch.countDown();
                        }
                    };
                    if (task.isRequired()) {
                        new Handler(Looper.getMainLooper()).post(runnable);
                    } else {
                        if (this.executor == null) {
                            this.executor = this.defaultExecutor;
                        }
                        this.executor.execute(runnable);
                    }
                }
            }
            try {
                // Waits at most 4.5 s on the main thread and 10 s elsewhere; on timeout it returns
                // quietly while the tasks keep running.
                boolean onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
                countDownLatch.await(onMainThread ? 4500L : 10000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
