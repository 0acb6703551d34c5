/*
 * Receives the ACCS client callbacks for the app bind made in InitAccsTask.execute, and looks up
 * service ids in InitAccsTask's shared static map. The result of an app bind, success or failure,
 * goes to InitAccsTask.bindAppWithDelay. User binds and incoming data are only logged, and the
 * other callbacks do nothing.
 */
package mivevan.android.accs;

import android.text.TextUtils;

import com.taobao.accs.IAppReceiver;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.Map;

import app.bridge.ConcatDebugLogger;
import app.bridge.PrefixedBuilderFactory;

class AccsAppReceiver implements IAppReceiver {
   final InitAccsTask task;

   AccsAppReceiver(InitAccsTask task) {
      this.task = task;
   }

   @Override
   public Map<String, String> getAllServices() {
      // Returns the live static map itself, so callers see the same entries that getService reads.
      return InitAccsTask.serviceMap;
   }

   @Override
   public String getService(String serviceId) {
      String serviceClass = InitAccsTask.serviceMap.get(serviceId);
      // An id with no entry, or with an empty one, yields "" instead of null. For example,
      // "orange" gives the OrangeAccsService class name, while an unknown id gives "".
      return !TextUtils.isEmpty(serviceClass) ? serviceClass : "";
   }

   @Override
   public void onBindApp(int errorCode) {
      try {
         // Any throwable from scheduling the report or binding the user is caught here and logged
         // under "accs", so it never reaches the ACCS client.
         InitAccsTask.bindAppWithDelay(this.task, errorCode);
      } catch (Throwable e) {
         GetIt.getService(Logger.class).e("accs", PrefixedBuilderFactory.newBuilder("exception==").append(e.toString()).toString());
      }
   }

   @Override
   public void onBindUser(String userId, int errorCode) {
      ConcatDebugLogger.logMessage("bindUser", userId, GetIt.getService(Logger.class), "accs");
   }

   @Override
   public void onData(String dataId, String serviceId, byte[] data) {
      // The payload is decoded with the platform default charset.
      GetIt.getService(Logger.class).e("accs", new String(data));
   }

   @Override
   public void onSendData(String dataId, int errorCode) {
   }

   @Override
   public void onUnbindApp(int errorCode) {
   }

   @Override
   public void onUnbindUser(int errorCode) {
   }
}
