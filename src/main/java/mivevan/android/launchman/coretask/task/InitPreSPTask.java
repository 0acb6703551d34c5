/*
 * Startup task with no declared prerequisites that fetches the default SharedPreferences and the
 * FSharedPreferences trip preferences and ignores both results, so the only work is the access
 * itself.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitPreSPTask", require = {})
public class InitPreSPTask implements InitTask{
    @Override
    public void execute(Context module) {
        //Prepare SharedPreferences.
        PreferenceManager.getDefaultSharedPreferences(module);
        FSharedPreferences.getTripPreferences();
    }
}
