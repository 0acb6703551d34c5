/*
 * Wraps a Context so that code which asks it for the application context and then for the window
 * service gets a WindowManager whose addView catches and logs exceptions instead of throwing.
 * getApplicationContext returns an ApplicationContextWrapper, whose getSystemService swaps in a
 * WindowManagerWrapper for WINDOW_SERVICE. WindowManagerWrapper passes every other call straight
 * to the real manager.
 */
package mivevan.android.appcompat.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Region;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

public final class SafeToastContext extends ContextWrapper {
    @NonNull
    private Toast toast;

    public SafeToastContext(@NonNull Context base, @NonNull Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        // Each call builds a fresh wrapper, so two results are never the same object; only the
        // WINDOW_SERVICE lookup behaves differently from the real application context.
        return new ApplicationContextWrapper(getBaseContext().getApplicationContext());
    }

    /**
     * 代理WindowManager
     */
    public final class WindowManagerWrapper implements WindowManager {

        @NonNull private final WindowManager windowManager;

        /**
         * Private, so within this file only ApplicationContextWrapper.getSystemService creates
         * instances.
         */
        private WindowManagerWrapper(@NonNull final WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            windowManager.removeViewImmediate(view);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // A BadTokenException is logged without its stack trace and any other Throwable with
            // it. Either way the view is simply not added, and the caller gets no sign of failure.
            try {
                windowManager.addView(view, params);
            } catch (BadTokenException e) {
                Log.e("WindowManagerWrapper","BadTokenException----.");
            } catch (Throwable e) {
                Log.e("WindowManagerWrapper","[addView]",e);
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            // Not guarded, so exceptions from the platform reach the caller.
            windowManager.updateViewLayout(view, params);
        }

        @Override
        public void removeView(View view) {
            windowManager.removeView(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        // Declared by the platform's WindowManager the app is built against; passed on as well.
        @Override
        public Region getCurrentImeTouchRegion() {
            return windowManager.getCurrentImeTouchRegion();
        }
    }

    /**
     * 代理Application的Context
     */
    public final class ApplicationContextWrapper extends ContextWrapper {

        private ApplicationContextWrapper(@NonNull Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            // The base's window service is cast and wrapped anew on every lookup. Other names take
            // the normal ContextWrapper path.
            if (Context.WINDOW_SERVICE.equals(name)) {
                return new WindowManagerWrapper((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }
}
