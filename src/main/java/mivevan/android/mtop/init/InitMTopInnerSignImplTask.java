/*
 * Registers through AutoService an InitTask whose require list holds InitSecurityTask; its execute
 * makes no calls, so running it changes no state.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitMTopInnerSignImplTask", require ="InitSecurityTask")
public class InitMTopInnerSignImplTask implements InitTask {

    @Override
    public void execute(Context context) {
    }
}
