/*
 * Keeps the ACCS user binding in step with login state. A login calls bindUser2, a logout calls
 * unbindUserAndUnregister, and login errors are ignored. Exceptions from either path are logged
 * under "InitAccsTask" and never passed back to the login service.
 */
package mivevan.android.accs;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login.LoginListener;

class AccsLoginListener implements LoginListener {
   final InitAccsTask task;

   AccsLoginListener(InitAccsTask task) {
      this.task = task;
   }

   @Override
   public void onError(String errorMsg) {
   }

   @Override
   public void onLogin() {
      try {
         this.task.bindUser2();
      } catch (Exception e) {
         GetIt.getService(Logger.class).e("InitAccsTask", e);
      }

   }

   @Override
   public void onLogout() {
      try {
         InitAccsTask.unbindUserAndUnregister(this.task);
      } catch (Exception e) {
         GetIt.getService(Logger.class).e("InitAccsTask", e);
      }

   }
}
