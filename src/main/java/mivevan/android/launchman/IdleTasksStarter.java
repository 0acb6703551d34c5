/*
 * Reports the idle-group start event, then runs the task manager's idle tasks.
 */
package mivevan.android.launchman;

class IdleTasksStarter implements Runnable {
  IdleTasksStarter(LaunchmanImpl impl) {
  }

  @Override
  public void run() {
    LaunchmanReporter.getInstance().report("StartIdleTaskGroup");
    LaunchTaskManager.Holder.INSTANCE.runIdleTasks();
  }
}
