/*
 * Runnable that InitAccsTask.bindAppWithDelay posts two seconds after an app bind. When it runs,
 * it checks whether the app is in the foreground at that moment and passes that flag, with the
 * bind error code, to InitAccsTask.reportBindStat.
 */
package mivevan.android.accs;

import android.util.Log;

import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import app.bridge.PrefixedBuilderFactory;

class BindStatReporter implements Runnable {
   final InitAccsTask task;
   final int errorCode;

   BindStatReporter(InitAccsTask task, int errorCode) {
      this.task = task;
      this.errorCode = errorCode;
   }

   @Override
   public void run() {
      try {
         boolean isForeground = RunningPageStack.isAppForeground();
         InitAccsTask.reportBindStat(this.task, this.errorCode, isForeground);
         Log.e("accs", String.format("isForground %b, errorCode %d", isForeground, this.errorCode));
      } catch (Throwable e) {
         GetIt.getService(Logger.class).e("accs", PrefixedBuilderFactory.newBuilder("exception==").append(e.toString()).toString());
      }

   }
}
