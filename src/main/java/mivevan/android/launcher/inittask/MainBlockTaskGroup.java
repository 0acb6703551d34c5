/*
 * Registers twenty-three start-up tasks, network tasks first and then configuration, routing,
 * downloading and Flutter-related work, with dependencies declared by task name through
 * addRequires. Several required names, such as InitPreSPTask and InitZenvelixKVTask, belong to
 * tasks registered in other groups, not here. Listing order is not dependency order: WaterMarkTask
 * is added before InitMTopTask, which it requires.
 */
package mivevan.android.launcher.inittask;

import android.util.Log;

import com.taobao.trip.flutter.plugins.fchannel.InitFChannelTask;
import com.zenvelix.android.so.InitDownloaderTask;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.launcher.inittask.task.InitAlivfsTask;
import mivevan.android.launcher.inittask.task.InitEBKFlutterWork;
import mivevan.android.launcher.inittask.task.InitFRemoterWork;
import mivevan.android.launcher.inittask.task.InitPluginManagerTask;
import mivevan.android.launcher.inittask.task.InitRouterWork;
import mivevan.android.launchman.coretask.PresetTaskGroup;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.mtop.init.InitCookieTask;
import mivevan.android.mtop.init.InitMTopInnerSignImplTask;
import mivevan.android.mtop.init.InitMTopTask;
import mivevan.android.mtop.init.InitNetworkAwcnConfigTask;
import mivevan.android.mtop.init.InitNetworkCoreTask;
import mivevan.android.mtop.init.InitNetworkDetecorCenterTask;
import mivevan.android.mtop.init.InitNetworkMonitorTask;
import mivevan.android.mtop.init.InitNetworkSessionCenterTask;
import mivevan.android.mtop.init.InitStrategyCenterTask;
import mivevan.android.mtop.init.InitXStateTask;
import mivevan.android.phenix.InitPhenixTask;

public class MainBlockTaskGroup extends PresetTaskGroup {
    public MainBlockTaskGroup() {
        // network----------start--------------------------------------------
        addTask(Task.fromClass(InitNetworkAwcnConfigTask.class));
        addTask(Task.fromClass(InitNetworkMonitorTask.class));

        addTask(Task.fromClass(InitNetworkSessionCenterTask.class));

        Task detectorCenterTask = Task.fromClass(InitNetworkDetecorCenterTask.class);
        // InitPreSPTask is registered in MainCoreTaskGroup and ChannelTaskGroup, not in this
        // group.
        detectorCenterTask.addRequires("InitPreSPTask");
        addTask(detectorCenterTask);

        addTask(Task.fromClass(InitCookieTask.class));
        addTask(Task.fromClass(InitNetworkCoreTask.class));
        // network----------end--------------------------------------------

        Task config = new Task("InitConfigCenterTask");
        config.setClassName("mivevan.android.configcenter.InitConfigCenterTask");
        addTask(config);

        Task zenvelixCache = Task.fromClass(InitZenvelixCacheWork.class);
        zenvelixCache.addRequires("InitConfigCenterTask");
        addTask(zenvelixCache);

        Task oss = new Task("InitScreenshotManager");
        oss.setClassName("com.taobao.trip.common.app.screenshot.InitScreenshotManager");
        addTask(oss);


        Task waterMark = new Task("WaterMarkTask");
        waterMark.setClassName("mivevan.android.zenvelixWaterMark.WaterMarkTask");
        // Needs three tasks, one of which, InitMTopTask, is only added further down. Requirements
        // go by name, not by position in the list.
        waterMark.addRequires("InitMTopTask", "InitConfigCenterTask", "InitScreenshotManager");
        addTask(waterMark);


        addTask(Task.fromClass(InitRouterWork.class));
        addTask(Task.fromClass(InitPluginManagerTask.class));

        Task mTopTask = Task.fromClass(InitMTopTask.class);
        // Here InitMTopTask waits on the network core task, while ChannelTaskGroup registers it
        // waiting on InitSecurityTask instead.
        mTopTask.addRequires("InitNetworkCoreTask");
        addTask(mTopTask);

        addTask(Task.fromClass(InitStrategyCenterTask.class));
        addTask(Task.fromClass(InitXStateTask.class));
        addTask(Task.fromClass(InitMTopInnerSignImplTask.class));

        addTask(Task.fromClass(InitDownloaderTask.class));
        addTask(Task.fromClass(InitFRemoterWork.class));

        addTask(Task.fromClass(InitAlivfsTask.class));
        addTask(Task.fromClass(InitPhenixTask.class));


        // 依赖了InitZenvelixKVTask
        // 依赖了InitMTopTask
        Task dynamicRouterTask = new Task("DynamicRouterTask");
        dynamicRouterTask.setClassName("com.taobao.trip.dynamicrouter.task.DynamicRouterTask");
        // InitZenvelixKVTask is registered in MainCoreTaskGroup.
        dynamicRouterTask.addRequires("InitMTopTask", "InitZenvelixKVTask");
        addTask(dynamicRouterTask);

        // 依赖了InitMTopTask
        // 依赖了DynamicRouterTask
        // 依赖了InitZenvelixKVTask
        // 依赖了InitDownloaderTask
        Task flutterInitAppTask = Task.fromClass(InitEBKFlutterWork.class);
        // Flutter setup needs the DynamicRouterTask defined above, which itself needs InitMTopTask
        // and InitZenvelixKVTask. That puts this task at the end of the longest dependency chain
        // in the group.
        flutterInitAppTask.addRequires("InitMTopTask", "DynamicRouterTask", "InitZenvelixKVTask", "InitDownloaderTask");
        addTask(flutterInitAppTask);
        addTask(Task.fromClass(InitFChannelTask.class));

        // The twenty-three tasks added above are counted and logged at error level under
        // LaunchInfo.
        Log.e("LaunchInfo", "BlockTaskGroup 任务数量: " + getTasks().size());
    }
}
