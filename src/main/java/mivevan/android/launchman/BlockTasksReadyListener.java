/*
 * When the blocking task group reports ready, this switches to the main thread and marks blocking
 * tasks done. It then releases any waiting page latch, and either releases the single-page wait or
 * tries to open the user page.
 */
package mivevan.android.launchman;

class BlockTasksReadyListener implements LaunchTaskManager.Listener {
  final LaunchmanImpl impl;

  BlockTasksReadyListener(LaunchmanImpl impl) {
    this.impl = impl;
  }

  @Override
  public void onReady() {
    impl.mainHandler.post(new Runnable() {
      @Override
      public void run() {
        LaunchmanReporter.getInstance().report("BlockTaskDone");
        impl.blockTasksDone = true;
        if (impl.pageLatch != null) {
          impl.pageLatch.countDown();
        }
        if (impl.launchMode == LaunchMode.SinglePage) {
          if (impl.singlePageLatch != null) {
            impl.singlePageLatch.countDown();
          }
        } else {
          impl.openUserPage();
        }
      }
    });
  }
}
