/*
 * Implements WindowManager as a shell: each of the five view and display methods forwards its call
 * to the static $ipChange hook when one is set and otherwise does nothing, with getDefaultDisplay
 * then returning null.
 */
package android.view;

import android.graphics.Region;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WindowManagerImpl implements WindowManager {
    /**
     * Shared by all instances; volatile so a hook set on one thread is seen by others, and each
     * method copies it to a local once so the check and the call use the same value.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(403823603);
        ReportUtil.a(1759762227);
    }

    @Override
    public Display getDefaultDisplay() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The dispatch key is the method name plus its JVM descriptor, and the argument array
            // starts with this; the hook's result is cast to Display.
            return (Display) change.ipc$dispatch("getDefaultDisplay.()Landroid/view/Display;", new Object[]{this});
        }
        return null;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("addView.(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V",
                    new Object[]{this, view, layoutParams});
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("updateViewLayout.(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V",
                    new Object[]{this, view, layoutParams});
        }
    }

    @Override
    public void removeView(View view) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("removeView.(Landroid/view/View;)V", new Object[]{this, view});
        }
    }

    @Override
    public void removeViewImmediate(View view) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("removeViewImmediate.(Landroid/view/View;)V", new Object[]{this, view});
        }
    }

    // Declared by the platform's WindowManager the app is built against; like the methods above,
    // they do nothing here.
    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
    }

    /**
     * Unlike the methods above, this returns null without checking the hook.
     */
    @Override
    public Region getCurrentImeTouchRegion() {
        return null;
    }
}
