/*
 * Startup task that fills the hardware evaluator's Global application and main-thread handler
 * fields, then starts AliHardwareInitializer.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;
import com.ali.alihadeviceevaluator.util.Global;
import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(
   name = "InitAliHardwareTask",
   require = {}
)
@AutoService({InitTask.class})
public class InitAliHardwareTask implements InitTask {
   private Handler handler = new Handler(Looper.getMainLooper());

   @Override
   public void execute(Context context) {
      AliHardwareInitializer initializer = new AliHardwareInitializer();
      // The cast throws ClassCastException unless execute receives the Application itself. Both
      // Global fields are assigned before start() is called.
      Global.application = (Application) context;
      Global.mainHandler = this.handler;
      initializer.start();
   }
}
