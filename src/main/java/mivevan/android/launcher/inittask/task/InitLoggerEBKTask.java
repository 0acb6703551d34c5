/*
 * Startup task registered through AutoService as an InitTask provider, named InitLoggerEBKTask,
 * with InitArupEbkTask declared as its requirement. Its execute looks up the Logger instance from
 * GetIt and does nothing further with it.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;

@AutoService({InitTask.class})
@TaskInfo(name = "InitLoggerEBKTask", require = {"InitArupEbkTask"})
public class InitLoggerEBKTask implements InitTask {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1673391745);
        ReportUtil.a(1521782138);
    }

    @Override // mivevan.android.launchman.inittask.InitTask
    public void execute(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The returned Logger is not kept, and a null return goes unnoticed.
            GetIt.get(Logger.class);
        } else {
            ipChange.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }
}
