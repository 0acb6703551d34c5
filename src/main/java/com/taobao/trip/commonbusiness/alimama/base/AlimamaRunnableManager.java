package com.taobao.trip.commonbusiness.alimama.base;

/**
 * The threads ad tracking runs on.
 */
public class AlimamaRunnableManager {
    /**
     * Tracking requests are small, so a single thread sends them one after another, oldest first.
     */
    private static final int MONITOR_THREAD_COUNT = 1;
    private static volatile AlimamaPriorityExecutor sMonitorExecutor;

    private static AlimamaPriorityExecutor getMonitorExecutor() {
        if (sMonitorExecutor == null) {
            synchronized (AlimamaRunnableManager.class) {
                if (sMonitorExecutor == null) {
                    sMonitorExecutor = new AlimamaPriorityExecutor(MONITOR_THREAD_COUNT, true);
                }
            }
        }
        return sMonitorExecutor;
    }

    public static void runOnMonitorThread(Runnable runnable) {
        if (runnable != null) {
            getMonitorExecutor().execute(runnable);
        }
    }
}
