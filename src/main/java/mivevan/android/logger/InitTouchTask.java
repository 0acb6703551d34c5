/*
 * A startup task that, when executed, registers activity lifecycle callbacks on the application
 * obtained from StaticContext. As each activity is created after that point, its window callback
 * is replaced with a NewCallback that wraps the previous one; activities created earlier are not
 * wrapped. NewCallback passes most Window.Callback methods straight to the wrapped callback. Key
 * and touch dispatch also run inside try/catch: a Throwable thrown there is logged through
 * UniApi's logger under "TouchMonitor", and the event is reported as unconsumed instead of
 * propagating.
 */
package mivevan.android.logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitTouchTask", require = {})
@AutoService(InitTask.class)
public class InitTouchTask implements InitTask {
    @Override
    public void execute(Context context) {
        // 包装每个Activity的Window.Callback，捕获事件分发中的异常
        final Application application = StaticContext.getApplication();
        // Only onActivityCreated does work. The other hooks are empty bodies that the callback
        // interface requires.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A TabActivity keeps its original window callback and gets no guard.
                if (activity instanceof TabActivity) {
                    return;
                }
                Window window = activity.getWindow();
                Window.Callback cb = window.getCallback();
                // The instanceof check stops a window that already carries a NewCallback from
                // getting a second wrapping layer, which would nest the guards.
                if (!(cb instanceof NewCallback)) {
                    window.setCallback(new NewCallback(cb));
                }
            }
        });
    }

    // A decorator around the callback the window had when onActivityCreated ran. Methods without
    // their own try/catch let exceptions from that callback propagate unchanged.
    private static class NewCallback implements Window.Callback {

        /**
         * The callback that was on the window before wrapping; every forwarding method calls
         * through it.
         */
        Window.Callback wrapped;

        NewCallback(Window.Callback wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            // Generic motion events are forwarded without the guard, so exceptions here still
            // propagate.
            return wrapped.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Catching Throwable means Errors from key handling are also logged and swallowed.
            // Returning false tells the window the key event was not consumed.
            try {
                return wrapped.dispatchKeyEvent(event);
            } catch (Throwable t) {
                UniApi.getLogger().e("TouchMonitor", t);
                return false;
            }
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return wrapped.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return wrapped.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            // Same guard as for key events: an exception thrown anywhere in the touch dispatch
            // chain becomes a log entry, and the touch counts as unconsumed.
            try {
                return wrapped.dispatchTouchEvent(motionEvent);
            } catch (Throwable t) {
                UniApi.getLogger().e("TouchMonitor", t);
                return false;
            }
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            // Trackball events, like generic motion, are forwarded without a guard.
            return wrapped.dispatchTrackballEvent(event);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            wrapped.onActionModeFinished(mode);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            wrapped.onActionModeStarted(mode);
        }

        @Override
        public void onAttachedToWindow() {
            wrapped.onAttachedToWindow();
        }

        @Override
        public void onContentChanged() {
            wrapped.onContentChanged();
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return wrapped.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return wrapped.onCreatePanelView(featureId);
        }

        @Override
        public void onDetachedFromWindow() {
            wrapped.onDetachedFromWindow();
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return wrapped.onMenuItemSelected(featureId, item);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return wrapped.onMenuOpened(featureId, menu);
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            wrapped.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return wrapped.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return wrapped.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) { return false;
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            wrapped.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            wrapped.onWindowFocusChanged(hasFocus);
        }

        @Override
        public ActionMode onWindowStartingActionMode(
                ActionMode.Callback callback) {
            return wrapped.onWindowStartingActionMode(callback);
        }

        /**
         * This two-argument overload exists from API level 23. The annotation silences the lint
         * API check for builds that target older minimum versions.
         */
        @SuppressLint("NewApi")
        @Override
        public ActionMode onWindowStartingActionMode(
                ActionMode.Callback callback, int type) {
            return wrapped.onWindowStartingActionMode(callback, type);
        }

    }
}
