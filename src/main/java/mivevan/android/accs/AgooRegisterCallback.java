/*
 * Logs the outcome of the agoo registration started in InitAccsTask.execute under the
 * "InitAccsTask" tag: the device id on success, and the error code and message on failure.
 */
package mivevan.android.accs;

import android.util.Log;

import com.taobao.agoo.IRegister;

import app.bridge.LogConcatPrinter;

class AgooRegisterCallback extends IRegister {
   AgooRegisterCallback(InitAccsTask task) {
   }

   @Override
   public void handleRegistration(String deviceId) {
      LogConcatPrinter.logConcat("Accs register success:", deviceId, "InitAccsTask");
   }

   @Override
   public void onFailure(String errorCode, String errorMessage) {
      Log.d("InitAccsTask", "Accs register failed:" + errorCode + "," + errorMessage);
   }
}
