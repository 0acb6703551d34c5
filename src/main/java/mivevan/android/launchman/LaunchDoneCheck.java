/*
 * Polls the main thread to decide when launch is finished. When it is, it marks launch done,
 * schedules idle tasks and notifies the listener; otherwise it reposts itself.
 */
package mivevan.android.launchman;

class LaunchDoneCheck implements Runnable {
  final LaunchmanImpl impl;

  LaunchDoneCheck(LaunchmanImpl impl) {
    this.impl = impl;
  }

  @Override
  public void run() {
    // With the default 16 ms, suppose the previous check stored time T. A check running at T+10
    // ends the launch, while one running at T+40 stores a new time and reposts.
    int delay = LaunchmanImpl.minIdleGapMs;
    // Launch counts as done once the main thread is idle between two posts, or after 16 checks.
    if (impl.taskManager.checkTimes > 16
        || (impl.lastRunTime != 0 && (System.currentTimeMillis() - impl.lastRunTime) <= delay)) {
      impl.launchState = 1;
      impl.taskManager.markLaunchDone();
      LaunchmanImpl.scheduleIdleTasks(impl);
      if (impl.launchDoneListener != null) {
        try {
          // A listener exception is printed and swallowed, so launch stays marked done.
          impl.launchDoneListener.onLaunchDone();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      impl.lastRunTime = System.currentTimeMillis();
      impl.taskManager.checkTimes++;
      LaunchmanImpl.scheduleLaunchDoneCheck(impl);
    }
  }
}
