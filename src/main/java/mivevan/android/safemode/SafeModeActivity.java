/*
 * Safe-mode screen: on creation it kills the app's other processes, clears the crash count,
 * reports the entry and starts the repair tasks once. When the business reports that the tasks are
 * done, it relaunches the app. Destroying the activity kills its own process.
 */
package mivevan.android.safemode;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.safemode.task.SafeModeBusiness;
import mivevan.android.safemode.task.SafeModeMonitor;

public class SafeModeActivity extends Activity implements SafeModeBusiness.SafeModeBusinessCallback {

    private SafeModeBusiness business;
    private boolean started = false;
    private long launchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        StatusBarUtils.setTranslucentStatus(this.getWindow());
        try {
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for(final ActivityManager.RunningAppProcessInfo procInfo : procList){
                // Names that contain the package match the main process and any ":name"
                // sub-process. Processes whose names contain ":safemode" are left running.
                if(procInfo.processName.contains(this.getPackageName())
                        && !procInfo.processName.contains(":safemode")) {
                    android.os.Process.killProcess(procInfo.pid);
                }
            }
        }catch (Throwable e){}

        CrashRecordStorageManager.CrashRecordStorageManagerHolder.instance.resetCrashRecord();
        setContentView(R.layout.activity_safemode);
        business = new SafeModeBusiness(getApplication(), this);

        business.reportEnter();

        // started is set only here, so launchTime and the tasks start on the first onCreate of
        // this instance.
        if (!started) {
            started = true;
            launchTime = System.currentTimeMillis();
            business.runTasks();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onFinish() {
        // Elapsed seconds, truncated: a run of 45,300 ms gives 45.
        long consumeTime = (System.currentTimeMillis() - launchTime) / 1000;
        int monitorCode = SafeModeMonitor.DEFAULT_CODE;
        business.restartApp();
    }
}
