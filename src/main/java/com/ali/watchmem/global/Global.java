/*
 * Process-wide singleton that holds the app Context, a dedicated "Watchmem" HandlerThread with its
 * lazily created Handler, and the enabled flag that drives the total switcher.
 */
package com.ali.watchmem.global;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.ali.watchmem.switcher.WatchmemTotalSwitcher;

public final class Global {

    private static class Holder {
        static final Global instance = new Global();
    }

    public static Global getInstance() {
        return Holder.instance;
    }

    private final WatchmemTotalSwitcher totalSwitcher = new WatchmemTotalSwitcher();

    private final HandlerThread thread = new HandlerThread("Watchmem");

    private Handler handler;

    public synchronized Handler getHandler() {
        if (handler == null) {
            // Works because the constructor has already started the thread; getLooper waits until
            // that thread's looper is ready.
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }

    private boolean enabled = false;

    public void setEnabled(boolean any) {
        boolean old = enabled;
        enabled = any;
        // Only a real change reaches the switcher, so repeated setEnabled(true) calls enable it
        // once.
        if (old != any) {
            if (enabled) {
                totalSwitcher.enable();
            } else {
                totalSwitcher.disable();
            }
        }
    }

    private Global() {
        thread.start();
    }

}
