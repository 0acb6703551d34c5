/*
 * A tagged, keyed unit of work with a pre-check, a run step and a teardown step.
 */
package com.zenvelix.android.performancev2.execute.protocol;

public interface IExecute {

  String getTag();

  boolean preExecute();

  void execute();

  String getKeyId();

  void destroy();
}
