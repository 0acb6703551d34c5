/*
 * A RelativeLayout that lets registered listeners intercept key and touch input and paint over its
 * children. Each input override offers the event to every listener in the order they were added.
 * If any listener returns true, the RelativeLayout's own handling is skipped and true is returned.
 * Otherwise the event goes on to the normal Android path. The listener list is the only state the
 * class adds, and the add, remove and lookup methods maintain it.
 */
package com.tmall.wireless.windowhook.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Iterator;
import java.util.LinkedList;

public final class RelativeLayoutRootView extends RelativeLayout implements IRootView {

    static {
        ReportUtil.a(-1672946777);
        ReportUtil.a(-539503578);
    }

    /**
     * Each constructor only forwards to RelativeLayout. The listener list below is still created
     * under every constructor, because field initializers run right after the super call returns.
     */
    public RelativeLayoutRootView(Context context) {
        super(context);
    }

    public RelativeLayoutRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument RelativeLayout constructor only exists from Lollipop on. TargetApi only
     * silences the lint check, so callers must not use this constructor on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelativeLayoutRootView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Listeners in registration order; duplicates are kept. A listener that adds or removes
     * listeners from inside one of its callbacks makes the LinkedList iterator throw
     * ConcurrentModificationException on its next step. Package-private, so other classes in this
     * package can reach it directly.
     */
    LinkedList<ViewLifeCycleListener> viewLifeCycleListeners = new LinkedList();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The same pattern is used by every boolean override below. Suppose listeners A, B and C
        // return false, true and false. All three are still called, the result is true, and the
        // superclass is never reached, so child views never see this key event.
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            // A compound |= on booleans always evaluates its right side. Later listeners therefore
            // still get the event after an earlier one has consumed it.
            benhancement |= listener.dispatchKeyEvent(event);
        }
        // With no listeners registered, the flag stays false and the call behaves exactly like a
        // plain RelativeLayout.
        if(benhancement) return benhancement;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.onKeyPreIme(keyCode, event);
        }
        if(benhancement) return benhancement;
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.onKeyDown(keyCode, event);
        }
        if(benhancement) return benhancement;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.onKeyLongPress(keyCode, event);
        }
        if(benhancement) return benhancement;
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.onKeyUp(keyCode, event);
        }
        if(benhancement) return benhancement;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.onKeyMultiple(keyCode, repeatCount, event);
        }
        if(benhancement) return benhancement;
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.dispatchKeyEventPreIme(event);
        }
        if (benhancement) return benhancement;
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so whatever the listeners draw on the same canvas lands on
        // top of them.
        super.dispatchDraw(canvas);
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            // Runs on every draw pass after the children, so this callback should stay cheap.
            listener.onCanvasDraw(canvas);
        }
    }

    @Override
    public void addViewLifeCycleListener(ViewLifeCycleListener listener) {
        // Null is rejected here so the dispatch loops never need a null check.
        if(listener==null) throw  new IllegalArgumentException();
        // No duplicate check: adding the same listener twice makes it receive every event twice.
        viewLifeCycleListeners.add(listener);
    }

    public void removeViewLifeCycleListener(ViewLifeCycleListener listener){
        // LinkedList.remove(Object) removes only the first equal entry. A listener added twice
        // stays registered once after one removal. Removing an absent listener is a no-op.
        viewLifeCycleListeners.remove(listener);
    }

    public boolean containViewLifeCycleListener(ViewLifeCycleListener listener){
        // Uses equals, so a listener class that overrides equals can match a different instance.
        return viewLifeCycleListeners.contains(listener);
    }

    @Override
    public boolean containViewLifeCycleListenerClass(Class aclass){
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            ViewLifeCycleListener listener = iterator.next();
            // Exact runtime class comparison. A subclass of aclass does not match, and a null
            // aclass never matches because getClass() is never null.
            if(listener.getClass()==aclass) return true;
        }
        return false;
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.dispatchKeyShortcutEvent(event);
        }
        if (benhancement) return benhancement;
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.onKeyShortcut(keyCode, event);
        }
        if (benhancement) return benhancement;
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    public void dispatchVisibilityChanged(View changedView, int visibility) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.dispatchVisibilityChanged(changedView, visibility);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onDisplayHint(int hint) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onDisplayHint(hint);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.dispatchTouchEvent(event);
        }
        if (benhancement) return benhancement;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean benhancement = false;
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            benhancement |= listener.onTouchEvent(event);
        }
        if(benhancement) return benhancement;
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onDraw(canvas);
    }
    // Android View LifeCircle items



    @Override
    public void onAttachedToWindow() {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewLifeCycleListener listener;
        Iterator<ViewLifeCycleListener> iterator = viewLifeCycleListeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
