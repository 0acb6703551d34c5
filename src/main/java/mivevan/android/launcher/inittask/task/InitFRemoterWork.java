/*
 * Startup task that initializes the FRemoter singleton with the Context. It then points that
 * singleton's executor field at the global executor service.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.zenvelix.android.so.fremoter.FRemoter;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.launchman.inittask.InitTask;

public class InitFRemoterWork implements InitTask {
  @Override
  public void execute(Context context) {
    FRemoter.getInstance().init(context);
    FRemoter.getInstance().executor = GlobalExecutorService.getInstance();
  }
}
