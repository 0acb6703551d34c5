/*
 * Launch task that reads the Key_IsLaunchH5 value from LaunchmanApi and runs InitWindvaneQuickTask
 * when it is true, otherwise InitWindvaneTask, on the calling thread.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.util.Log;

import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitUcCoreTask", require = {})
@AutoService({InitTask.class})
public class InitUcCoreTask implements InitTask {
    @Override
    public void execute(Context context) {
        Boolean isLaunchH5 = (Boolean) GetIt.of(LaunchmanApi.class).getValue("Key_IsLaunchH5");
        // A missing value only logs a warning with a stack trace saying it must be set through
        // LaunchmanApi.setValue before launch; it then counts as false, so the sequential task
        // runs.
        if (isLaunchH5 == null) {
            Log.e("InitUcCoreTask", "【Warning】", new IllegalStateException("依赖 " + "[InitUcCoreWork] 需要在启动前调用 `LaunchmanApi.setValue(LaunchmanApi.Key_IsLaunchH5, isH5)` 设置首个目标落地页是否是 H5 页面!"));
        }

        if (isLaunchH5 != null && isLaunchH5) {
            new InitWindvaneQuickTask().execute(context);
        } else {
            new InitWindvaneTask().execute(context);
        }
    }
}
