/*
 * Supplies the task names for the idle preset group: a fixed list, plus "InitUcCoreTask" whenever
 * the H5 flag is absent or false, which is the opposite of BlockTaskGroup's rule.
 */
package mivevan.android.launchman.coretask;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * idle任务组
 */
public class IdleTaskGroup extends PresetTaskGroup {
    private static final String[] idleTasks = {
            "InitAccsTask",
            "InitAccsMessageSenderTask",
            "InitPatronsTask",
            "InitDownloadRemoterTask",
            "InitShopInterceptTask",
            "InitFCacheTask",
    };

    @Override
    protected List<String> getTaskNames() {
        List<String> taskNames = new ArrayList();

        Collections.addAll(taskNames, idleTasks);

        // Null counts as not H5, so with no flag stored the task is listed here; a stored true
        // leaves it to BlockTaskGroup.
        boolean notH5 = GetIt.getService(LaunchmanApi.class).getValue("Key_IsLaunchH5") != null
                ? !(Boolean) GetIt.getService(LaunchmanApi.class).getValue("Key_IsLaunchH5") : true;

        if (notH5) {
            taskNames.add("InitUcCoreTask");
        }

        return taskNames;
    }
}
