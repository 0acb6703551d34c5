/*
 * Callback that receives an IExecute's outcome, either a result string with a message or an error.
 */
package com.zenvelix.android.performancev2.execute.protocol;

public interface IExecuteListener {

  void onSuccess(IExecute execute, String res, Object message);

  void onError(IExecute execute);

}
