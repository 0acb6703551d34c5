/*
 * A WindowManagerImpl subclass that forwards add, update, remove and display calls to a wrapped
 * WindowManager. It tells a ViewManagerDelegate about each view change before forwarding it.
 * Failures in the add, update and remove calls are printed and swallowed, so the caller sees no
 * exception from them.
 */
package com.tmall.wireless.windowhook.hook;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SuperWindowManagerImplProxy extends WindowManagerImpl {
    /**
     * The real manager that every call is forwarded to.
     */
    final WindowManager windowManager;
    ViewManagerDelegate delegate = new ViewManagerDelegate();

    static {
        ReportUtil.a(116442720);
    }

    public SuperWindowManagerImplProxy(WindowManager base, String parentPackageName) {
        this.windowManager = base;
    }


    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        try {
            // The delegate runs first; if it throws, the view is never added to the wrapped
            // manager.
            delegate.addView(view, params);
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        try {
            delegate.updateViewLayout(view, params);
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void removeView(final View view) {
        // removeView and removeViewImmediate share one path that differs only in which wrapped
        // method the caller runs.
        removeViewWithCaller(view, new MethodCaller() {
            @Override
            public void call(View view) {
                windowManager.removeView(view);
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void removeViewImmediate(final View view) {
        removeViewWithCaller(view, new MethodCaller() {
            @Override
            public void call(View view) {
                windowManager.removeViewImmediate(view);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void removeViewWithCaller(final View view, MethodCaller caller) {
        try {
            delegate.removeView(view);
            caller.call(view);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Display getDefaultDisplay() {
        // This call is not wrapped in a try, so any failure here reaches the caller.
        return windowManager.getDefaultDisplay();
    }

    /**
     * Callback that lets each remove variant pass its forwarding call into removeViewWithCaller.
     */
    interface MethodCaller {
        void call(View view);
    }
}
