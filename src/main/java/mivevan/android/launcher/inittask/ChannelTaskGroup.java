/*
 * Registers ten start-up tasks by class and links some of them with addRequires. Each required
 * task is named by a string that must match the name that task is registered under. Unlike the
 * other groups it extends TaskGroup rather than PresetTaskGroup. It also repeats several tasks
 * from MainCoreTaskGroup and MainBlockTaskGroup with its own requirements; for example,
 * InitMTopTask needs InitSecurityTask here.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.accs.InitAccsTask;
import mivevan.android.launcher.inittask.task.InitAlivfsTask;
import mivevan.android.launcher.inittask.task.InitArupEbkTask;
import mivevan.android.launchman.coretask.task.InitPreEnvTask;
import mivevan.android.launchman.coretask.task.InitPreSPTask;
import mivevan.android.launchman.coretask.task.InitPreUTTask;
import mivevan.android.launchman.coretask.task.InitSecurityTask;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;
import mivevan.android.logger.InitAccsMessageSenderTask;
import mivevan.android.mtop.init.InitMTopTask;
import mivevan.android.tracker.InitUserTrackerTask;

public class ChannelTaskGroup extends TaskGroup {
    public ChannelTaskGroup() {
        addTask(Task.fromClass(InitPreSPTask.class));

        Task taskPreEnv = Task.fromClass(InitPreEnvTask.class);
        addTask(taskPreEnv);

        Task taskPreUT = Task.fromClass(InitPreUTTask.class);
        addTask(taskPreUT);

        addTask(Task.fromClass(InitSecurityTask.class));

        Task tracker = Task.fromClass(InitUserTrackerTask.class);
        tracker.addRequires("InitPreUTTask");
        addTask(tracker);

        Task alivfs = Task.fromClass(InitAlivfsTask.class);
        // Only task in this group flagged with setRequired(true).
        alivfs.setRequired(true);
        addTask(alivfs);

        Task taskAccs = Task.fromClass(InitAccsTask.class);
        addTask(taskAccs);

        Task taskAccsMsgSender = Task.fromClass(InitAccsMessageSenderTask.class);
        // The message sender waits on the InitAccsTask registered just above.
        taskAccsMsgSender.addRequires("InitAccsTask");
        addTask(taskAccsMsgSender);

        Task mTopTask = Task.fromClass(InitMTopTask.class);
        mTopTask.addRequires("InitSecurityTask");
        addTask(mTopTask);

        Task arup = Task.fromClass(InitArupEbkTask.class);
        addTask(arup);
    }
}
