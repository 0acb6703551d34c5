/*
 * Startup task with no declared prerequisites that looks up the Environment instance through GetIt
 * and discards it, so the lookup itself is the only work done.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(
        name = "InitPreEnvTask",
        require = {}
)
public class InitPreEnvTask implements InitTask {
    @Override
    public void execute(Context application) {
        //Prepare the env
        GetIt.get(Environment.class);
    }
}
