/*
 * Moves GC signals onto the shared Watchmem handler thread, where one reusable runnable triggers a
 * Java memory check.
 */
package com.ali.watchmem.gcdetector;

import com.ali.watchmem.core.WatchmemManager;
import com.ali.watchmem.global.Global;

class GCSignalSender {

    private static InnerRunnable signalRunnable = new InnerRunnable();

    static void sendSignal() {
        Global.getInstance().getHandler().post(signalRunnable);
    }

    private static class InnerRunnable implements Runnable {

        @Override
        public void run() {
            // Drops queued duplicates, so three signals posted before this runs produce one check.
            Global.getInstance().getHandler().removeCallbacks(signalRunnable);
            WatchmemManager.getInstance().checkJavaMemory();
        }

    }

}
