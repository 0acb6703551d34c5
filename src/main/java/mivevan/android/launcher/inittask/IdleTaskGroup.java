/*
 * Registers eleven start-up tasks, plus one more in debuggable builds; only the push task declares
 * a requirement. Some tasks are given by class, while others are given by a task name plus a fully
 * qualified class-name string. Such a string must be updated by hand if its class is renamed or
 * moved.
 */
package mivevan.android.launcher.inittask;

import android.util.Log;

import com.taobao.trip.commonbusiness.urlprocesser.UrlAbtestProcesser;
import com.zenvelix.android.so.InitDownloadRemoterTask;

import mivevan.android.accs.InitAccsTask;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.crash.InitPatronsTask;
import mivevan.android.fcache.InitFCacheTask;
import mivevan.android.launcher.inittask.task.InitAppUpdateTask;
import mivevan.android.launcher.inittask.task.InitCodeTrackTask;
import mivevan.android.launchman.coretask.PresetTaskGroup;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.logger.InitAccsMessageSenderTask;
import mivevan.android.poplayer.InitPoplayer;

public class IdleTaskGroup extends PresetTaskGroup {
    public IdleTaskGroup() {
        addTask(Task.fromClass(InitAccsTask.class));
        addTask(Task.fromClass(InitAccsMessageSenderTask.class));
        addTask(Task.fromClass(InitPatronsTask.class));
        addTask(Task.fromClass(InitFCacheTask.class));
        addTask(Task.fromClass(InitPoplayer.class));
        addTask(Task.fromClass(InitDownloadRemoterTask.class));

        Task push = Task.fromClass(InitPushWork.class);
        // The push task waits for InitAccsTask, which this group registers first.
        push.addRequires("InitAccsTask");
        addTask(push);

        addTask(Task.fromClass(UrlAbtestProcesser.class));

        Task appUpdate = new Task("InitAppUpdateTask");
        appUpdate.setClassName(InitAppUpdateTask.class.getName());
        addTask(appUpdate);

        Task codeTrack = new Task("InitCodeTrackTask");
        codeTrack.setClassName(InitCodeTrackTask.class.getName());
        addTask(codeTrack);


        Task alarmReportTask = new Task("InitAlarmReportTask");
        alarmReportTask.setClassName("mivevan.android.tracker.InitAlarmReportTask");
        addTask(alarmReportTask);

        // Checked once when the group is built, so a debuggable build gets twelve tasks and any
        // other build gets eleven.
        if (EnvironUtils.isDebuggable()) {
            Task fAtomKitTask = new Task("FAtomKitInit");
            fAtomKitTask.setClassName("mivevan.android.FAtomKitAndroid.FAtomKitInit");
            addTask(fAtomKitTask);
        }

        // The count is logged at error level under the LaunchInfo tag.
        Log.e("LaunchInfo", "IdleTaskGroup 任务数量: " + getTasks().size());
    }
}
