/*
 * Process-wide holder of listeners told when a page's SPM value changes; SpmLifecycleNotifyImpl
 * iterates the list to notify them.
 */
package mivevan.android.tracker.spm;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpmLifecycleManager {

    /**
     * The nested Holder class creates the single instance when first touched.
     */
    public static SpmLifecycleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copy-on-write so listeners can be added while a notification loop iterates.
     */
    final List<SpmUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void addUpdateListener(@NonNull final SpmUpdateListener update) {
        listeners.add(update);
    }

    public interface SpmUpdateListener {

        void onSpmUpdate(Activity activity, String spm);

    }

    static class Holder {

        final static SpmLifecycleManager INSTANCE = new SpmLifecycleManager();

        private Holder() {}

    }
}
