/*
 * Registers eleven start-up tasks, most of whose requirements point at tasks registered elsewhere.
 * InitMTopTask is in MainBlockTaskGroup; InitPreUTTask, InitSecurityTask and InitZenvelixKVTask
 * are in MainCoreTaskGroup. Within the group, two orderings are declared: InitPreLoginWork before
 * DynamicRouterDataRequestTask, and InitLoginManagerWork before InitPrefetchManagerWork.
 */
package mivevan.android.launcher.inittask;

import android.util.Log;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.fcache.InitFCacheConfigTask;
import mivevan.android.launcher.inittask.task.InitLoginManagerWork;
import mivevan.android.launcher.inittask.task.InitPreLoginWork;
import mivevan.android.launcher.inittask.task.InitPrefetchManagerWork;
import mivevan.android.launcher.inittask.task.InitUcCoreWork;
import mivevan.android.launcher.inittask.task.InitWindvaneTask;
import mivevan.android.launchman.coretask.PresetTaskGroup;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.logger.InitTouchTask;
import mivevan.android.tracker.ad.InitAliMaMaADTrackTask;
import mivevan.android.unicorn.InitUnicornTask;

public class PreRunTaskGroup extends PresetTaskGroup {
    public PreRunTaskGroup() {

        Task prelogin = Task.fromClass(InitPreLoginWork.class);
        // Pre-login waits on InitMTopTask, which MainBlockTaskGroup and ChannelTaskGroup register.
        prelogin.addRequires("InitMTopTask");
        addTask(prelogin);

        Task config = Task.fromClass(InitConfigCenterTask.class);
        addTask(config);

        Task ucCore = Task.fromClass(InitUcCoreWork.class);
        addTask(ucCore);

        Task unicorn = Task.fromClass(InitUnicornTask.class);
        addTask(unicorn);

        Task windvane = Task.fromClass(InitWindvaneTask.class);
        addTask(windvane);

        // fcache config
        Task fcacheConfig = Task.fromClass(InitFCacheConfigTask.class);
        fcacheConfig.addRequires("InitMTopTask");
        addTask(fcacheConfig);


        // ---ADTrack
        Task adTask = Task.fromClass(InitAliMaMaADTrackTask.class);
        adTask.addRequires("InitPreUTTask");
        addTask(adTask);

        Task dynamicRouterRequestTask = new Task("DynamicRouterDataRequestTask");
        dynamicRouterRequestTask.setClassName("com.taobao.trip.dynamicrouter.task.DynamicRouterDataRequestTask");
        // Built from a name and a class-name string. Its requirements pair this group's pre-login
        // task with the key-value task from MainCoreTaskGroup.
        dynamicRouterRequestTask.addRequires("InitPreLoginWork","InitZenvelixKVTask");
        addTask(dynamicRouterRequestTask);

        Task initTouchTask = Task.fromClass(InitTouchTask.class);
        addTask(initTouchTask);

        Task loginManager = Task.fromClass(InitLoginManagerWork.class);
        loginManager.addRequires("InitSecurityTask");
        addTask(loginManager);

        Task prefetcherTask = Task.fromClass(InitPrefetchManagerWork.class);
        // Completes a chain of InitSecurityTask, then InitLoginManagerWork, then this prefetcher.
        prefetcherTask.addRequires("InitLoginManagerWork");
        addTask(prefetcherTask);

        // The logged count is eleven, as built here.
        Log.e("LaunchInfo", "PreRunTaskGroup 任务数量: " + getTasks().size());
    }
}
