/*
 * Wraps an existing Window.Callback and forwards window events to it, returning the delegate's
 * answer, so the wrapper can stand in for a window's callback. dispatchKeyEvent is the only method
 * that also reports an event elsewhere: it hands each key event to TouchTrack's shared instance
 * before the delegate sees it. Like CrossActivityLifecycleCallbacks, each method first checks the
 * static $ipChange field. When that field holds an IpChange, the method returns whatever
 * ipc$dispatch gives back and does not forward the call.
 */
package com.alibaba.androidimonkey.callback;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.Nullable;

import com.alibaba.androidimonkey.TouchTrack;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WindowCallbackHook implements Window.Callback {
    /**
     * It is shared by every wrapper instance, so once it holds an IpChange, every wrapped window
     * gets ipc$dispatch results instead of its delegate's.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(888458817);
        ReportUtil.a(927661743);
    }

    /**
     * The wrapped callback; it is final, so the target never changes, and it is not null-checked,
     * so a null delegate throws on the first forwarded call.
     */
    public final Window.Callback delegate;

    public WindowCallbackHook(Window.Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // ipc$dispatch returns Object, so the result is cast and unboxed; a null result would
            // throw NullPointerException here.
            return (Boolean) ipChange.ipc$dispatch("dispatchKeyEvent.(Landroid/view/KeyEvent;)Z", new Object[]{this, event});
        }
        // TouchTrack is called before the delegate, so it sees every key event, including ones the
        // delegate consumes; nothing it returns is used.
        TouchTrack.getInstance().dispatchKeyEvent(event);
        // The delegate alone decides whether the key event counts as handled.
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("dispatchKeyShortcutEvent.(Landroid/view/KeyEvent;)Z", new Object[]{this, event});
        }
        // Shortcut keys bypass TouchTrack and go straight to the delegate, unlike
        // dispatchKeyEvent.
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("dispatchTouchEvent.(Landroid/view/MotionEvent;)Z", new Object[]{this, event});
        }
        // Touch events are forwarded unchanged, and the wrapper records nothing from them here.
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("dispatchTrackballEvent.(Landroid/view/MotionEvent;)Z", new Object[]{this, event});
        }
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("dispatchGenericMotionEvent.(Landroid/view/MotionEvent;)Z", new Object[]{this, event});
        }
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("dispatchPopulateAccessibilityEvent.(Landroid/view/accessibility/AccessibilityEvent;)Z", new Object[]{this, event});
        }
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The int featureId is boxed because ipc$dispatch takes its arguments as an Object
            // array; the result is cast to View and may be null.
            return (View) ipChange.ipc$dispatch("onCreatePanelView.(I)Landroid/view/View;", new Object[]{this, new Integer(featureId)});
        }
        // The delegate's panel view is returned as it is, null included.
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onCreatePanelMenu.(ILandroid/view/Menu;)Z", new Object[]{this, new Integer(featureId), menu});
        }
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onPreparePanel.(ILandroid/view/View;Landroid/view/Menu;)Z", new Object[]{this, new Integer(featureId), view, menu});
        }
        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onMenuOpened.(ILandroid/view/Menu;)Z", new Object[]{this, new Integer(featureId), menu});
        }
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onMenuItemSelected.(ILandroid/view/MenuItem;)Z", new Object[]{this, new Integer(featureId), item});
        }
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onWindowAttributesChanged.(Landroid/view/WindowManager$LayoutParams;)V", new Object[]{this, attrs});
            // Void methods return right after dispatching, so the delegate is not called as well.
            return;
        }
        // Forwarding lets the original callback react to the layout change just as it would
        // without the wrapper.
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onContentChanged.()V", new Object[]{this});
            return;
        }
        delegate.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // hasFocus is boxed into the Object array, the same way featureId is in the panel
            // methods.
            ipChange.ipc$dispatch("onWindowFocusChanged.(Z)V", new Object[]{this, new Boolean(hasFocus)});
            return;
        }
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAttachedToWindow.()V", new Object[]{this});
            return;
        }
        // Attach and detach are both forwarded, so the delegate sees a matched pair.
        delegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDetachedFromWindow.()V", new Object[]{this});
            return;
        }
        delegate.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onPanelClosed.(ILandroid/view/Menu;)V", new Object[]{this, new Integer(featureId), menu});
            return;
        }
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onSearchRequested.()Z", new Object[]{this});
        }
        // The no-argument search request reaches the delegate, and its answer is returned.
        return delegate.onSearchRequested();
    }

    @Override
    public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (android.view.ActionMode) ipChange.ipc$dispatch("onWindowStartingActionMode.(Landroid/view/ActionMode$Callback;)Landroid/view/ActionMode;", new Object[]{this, callback});
        }
        // The delegate's ActionMode is returned as it is, including null when it starts none.
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public void onActionModeStarted(android.view.ActionMode mode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActionModeStarted.(Landroid/view/ActionMode;)V", new Object[]{this, mode});
            return;
        }
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(android.view.ActionMode mode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActionModeFinished.(Landroid/view/ActionMode;)V", new Object[]{this, mode});
            return;
        }
        // Forwarded so the delegate learns when an action mode ends, pairing with
        // onActionModeStarted.
        delegate.onActionModeFinished(mode);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onSearchRequested.(Landroid/view/SearchEvent;)Z", new Object[]{this, searchEvent});
        }
        return false;
    }

    @Nullable
    @Override
    public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The int type is boxed and passed along with the callback in the dispatch arguments.
            return (android.view.ActionMode) ipChange.ipc$dispatch("onWindowStartingActionMode.(Landroid/view/ActionMode$Callback;I)Landroid/view/ActionMode;", new Object[]{this, callback, new Integer(type)});
        }
        return null;
    }
}
