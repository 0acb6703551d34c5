package mivevan.android.appcompat.utils;

import android.view.Window;
import android.view.WindowManager;

/**
     * Clears the not-focusable flag of the given window.
     */
    public final class ClearWindowFlagsTask implements Runnable {
        /**
         * Must be set before run is called. A null window throws there.
         */
        public Window window;

        @Override
        public void run() {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
