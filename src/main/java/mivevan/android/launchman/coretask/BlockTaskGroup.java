/*
 * Supplies the task names for a blocking preset group: a fixed list, plus "InitUcCoreTask" when
 * the stored H5 launch flag is true. PresetTaskGroup.prepare uses this list to choose loaded tasks
 * and to set the order they are added in.
 */
package mivevan.android.launchman.coretask;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 阻塞任务组
 */
public class BlockTaskGroup extends PresetTaskGroup {
    /**
     * Order matters, because prepare adds the matching loaded tasks in exactly this sequence.
     */
    private static final String[] blockTasks = {
            "InitLoggerTask",
            "InitTBRestTask",
            "InitAliHardwareTask",
            "InitArupTask",
            "InitStrategyCenterTask",
            "InitXStateTask",
            "InitCookieTask",
            "InitNetworkAwcnConfigTask",
            "InitNetworkMonitorTask",
            "InitNetworkSessionCenterTask",
            "InitNetworkDetecorCenterTask",
            "InitNetworkCoreTask",
            "InitMTopTask",
            "InitDownloaderTask",
            "InitFRemoterTask",
            "InitFlutterTask",
            "InitPhenixTask",
    };

    @Override
    protected List<String> getTaskNames() {
        List<String> taskNames = new ArrayList();
        Collections.addAll(taskNames, blockTasks);

        // A missing flag counts as false, so the extra task is added only when the stored value is
        // Boolean true; the value is looked up twice when present.
        boolean isH5 = GetIt.getService(LaunchmanApi.class).getValue("Key_IsLaunchH5") != null
                ? (Boolean) GetIt.getService(LaunchmanApi.class).getValue("Key_IsLaunchH5") : false;

        // IdleTaskGroup uses the opposite test, so for any flag value exactly one of the two
        // groups lists "InitUcCoreTask".
        if (isH5) {
            taskNames.add("InitUcCoreTask");
        }

        return taskNames;
    }
}
