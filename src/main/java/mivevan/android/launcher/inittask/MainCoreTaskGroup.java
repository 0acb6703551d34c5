/*
 * Registers twelve start-up tasks; only InitPrepareTask declares a requirement. Several names
 * registered here are required by tasks in MainBlockTaskGroup and PreRunTaskGroup: InitPreSPTask,
 * InitSecurityTask, InitPreUTTask and InitZenvelixKVTask. Renaming any of these tasks would break
 * those links.
 */
package mivevan.android.launcher.inittask;

import android.util.Log;

import mivevan.android.apm.InitAliHardwareTask;
import mivevan.android.apm.InitTBRestTask;
import mivevan.android.crash.InitCrashTask;
import mivevan.android.launcher.inittask.task.InitArupEbkTask;
import mivevan.android.launcher.inittask.task.InitEBKApmTask;
import mivevan.android.launcher.inittask.task.InitZenvelixKVTask;
import mivevan.android.launcher.inittask.task.InitPrepareTask;
import mivevan.android.launchman.coretask.PresetTaskGroup;
import mivevan.android.launchman.coretask.task.InitPreEnvTask;
import mivevan.android.launchman.coretask.task.InitPreSPTask;
import mivevan.android.launchman.coretask.task.InitPreUTTask;
import mivevan.android.launchman.coretask.task.InitSecurityTask;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.tracker.InitUserTrackerTask;

public class MainCoreTaskGroup extends PresetTaskGroup {
    public MainCoreTaskGroup() {
        addTask(Task.fromClass(InitPreSPTask.class));
        addTask(Task.fromClass(InitPreEnvTask.class));

        // 安全库初始化
        Task preSecurity = Task.fromClass(InitSecurityTask.class);
        addTask(preSecurity);

        Task taskUT = Task.fromClass(InitPreUTTask.class);
        addTask(taskUT);

        Task tracker = Task.fromClass(InitUserTrackerTask.class);
        // Unlike in ChannelTaskGroup, the tracker here declares no requirement on InitPreUTTask.
        addTask(tracker);

        Task apmTask = Task.fromClass(InitEBKApmTask.class);
        addTask(apmTask);

        Task crash = Task.fromClass(InitCrashTask.class);
        addTask(crash);

        // 初始化之前的准备
        Task prepare = Task.fromClass(InitPrepareTask.class);
        // Waits only on InitPreSPTask, the first task of this group.
        prepare.addRequires("InitPreSPTask");
        addTask(prepare);

        addTask(Task.fromClass(InitZenvelixKVTask.class));

        addTask(Task.fromClass(InitArupEbkTask.class));

        addTask(Task.fromClass(InitTBRestTask.class));

        addTask(Task.fromClass(InitAliHardwareTask.class));

        Log.e("LaunchInfo", "CoreTaskGroup 任务数量: " + getTasks().size());
    }
}
