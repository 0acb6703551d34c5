/*
 * Deferred start posted by initWithDelay: it stamps the task manager's start time just before
 * starting it, so timing begins at the real start.
 */
package mivevan.android.launchman;

import android.app.Application;

class TaskStartRunnable implements Runnable {
  final Application application;
  final LaunchmanImpl impl;

  TaskStartRunnable(LaunchmanImpl impl, Application application) {
    this.impl = impl;
    this.application = application;
  }

  @Override
  public void run() {
    impl.taskManager.startTime = System.currentTimeMillis();
    impl.taskManager.start(application);
  }
}
