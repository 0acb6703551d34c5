/*
 * Registered through AutoService under the name "InitPreUTTask" with no requirements, so
 * TaskLoader picks it up. execute reads the TTID from the Environment service and then makes its
 * analytics setup calls in a fixed order.
 */
package mivevan.android.launchman.coretask.task;

import android.app.Application;
import android.content.Context;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.core.config.UTClientConfigMgr;
import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTDevice;
import com.ut.mini.exposure.TrackerManager;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPreUTTask", require = {})
@AutoService(InitTask.class)
public class InitPreUTTask implements InitTask {
    @Override
    public void execute(Context app) {
        GetIt.getService(Environment.class).getTtid();
        //初始化UT
        UTClientConfigMgr.c().d();
        // Casting to Application means execute must be given the application context; any other
        // Context throws ClassCastException.
        AnalyticsMgr.q((Application) app);
        TrackerManager.getInstance();
        UTDevice.b(app);
    }
}
