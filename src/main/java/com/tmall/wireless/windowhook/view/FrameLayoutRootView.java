/*
 * A FrameLayout that lets outside code watch and intercept its input and drawing through an
 * ordered list of ViewLifeCycleListener objects. Each key and touch override asks every listener
 * in insertion order and ORs their answers. It runs the FrameLayout behaviour only when no
 * listener claimed the event. Drawing runs the normal pass first and then hands the canvas to each
 * listener. The other lifecycle overrides walk the list with empty loop bodies and then defer to
 * the superclass, so listeners hear nothing of those events.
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
import android.widget.FrameLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.LinkedList;

public final class FrameLayoutRootView extends FrameLayout implements IRootView{
    /**
     * Listeners kept in the order they were added. The same instance may appear more than once and
     * is then called once per entry. The list is iterated on each event, so a listener that adds
     * or removes listeners from inside a callback can make the LinkedList iterator throw
     * ConcurrentModificationException.
     */
    LinkedList<ViewLifeCycleListener> viewLifeCycleListeners = new LinkedList<ViewLifeCycleListener>();
    
    
    static{
    	ReportUtil.a(-260377292);
    	ReportUtil.a(-539503578);
    }
    public FrameLayoutRootView(Context context){
       super(context);
    }
    
    public FrameLayoutRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, so this constructor may
     * only be called on those levels.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FrameLayoutRootView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every listener is called even after one claims the event, because |= does not short-circuit.
     * Example: with listeners returning false then true, handled becomes true,
     * FrameLayout.dispatchTouchEvent is skipped and no child sees the touch. With no listeners, or
     * all returning false, the superclass dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:viewLifeCycleListeners){
            handled|=listener.dispatchTouchEvent(ev);
        }
        if(handled){
            return handled;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.dispatchKeyEvent(event);
        }
        if(handled){
            return handled;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Same claim-or-fall-through rule, applied before the input method sees the key.
     */
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.dispatchKeyEventPreIme(event);
        }
        if(handled){
            return handled;
        }else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    /**
     * super draws the children first, so anything a listener paints on the canvas lands on top of
     * them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
            viewLifeCycleListener.onCanvasDraw(canvas);
        }
    }

    /**
     * A null listener throws IllegalArgumentException instead of being stored, so the dispatch
     * loops never meet null. Duplicates are not checked.
     */
    @Override
    public void addViewLifeCycleListener(ViewLifeCycleListener listener){
        if(listener!=null){
            viewLifeCycleListeners.add(listener);
        }else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * LinkedList.remove drops only the first entry equal to the argument. An absent listener is
     * ignored, and a listener added twice stays in the list once.
     */
    public void removeViewLifeCycleListener(ViewLifeCycleListener listener){
    	viewLifeCycleListeners.remove(listener);
    }
    
    public boolean containViewLifeCycleListener(ViewLifeCycleListener listener){
    	return viewLifeCycleListeners.contains(listener);
    }
    
    /**
     * Compares runtime classes with ==, so an instance of a subclass of listenerClass does not
     * count; an empty list gives false.
     */
    public boolean containViewLifeCycleListenerClass(Class<? extends ViewLifeCycleListener> listenerClass){
        for(ViewLifeCycleListener viewLifeCycleListener: viewLifeCycleListeners){
            if(viewLifeCycleListener.getClass()==listenerClass){
                return true;
            }
        }
        return false;
    }

    /**
     * The loop body is empty, so listeners receive nothing here and the call goes straight to
     * FrameLayout.
     */
    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.dispatchConfigurationChanged(newConfig);
    }

    /**
     * Keyboard shortcut dispatch follows the same OR-then-fallback rule as the other key hooks.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.dispatchKeyShortcutEvent(event);
        }
        if(handled){
            return handled;
        }else {
            return super.dispatchKeyShortcutEvent(event);
        }
    }

    @Override
    public void dispatchVisibilityChanged(View changedView, int visibility) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.dispatchVisibilityChanged(changedView, visibility);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onDisplayHint(int hint) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onDisplayHint(hint);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Example: if no listener returns true for this key, handled stays false and
     * FrameLayout.onKeyPreIme decides the result.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.onKeyPreIme(keyCode, event);
        }
        if(handled){
            return handled;
        }else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    /**
     * A listener returning true here hides the key-down from the superclass. The matching onKeyUp
     * is decided on its own, so claiming one does not claim the other.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.onKeyDown(keyCode, event);
        }
        if(handled){
            return handled;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.onKeyLongPress(keyCode, event);
        }
        if(handled){
            return handled;
        }else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.onKeyUp(keyCode, event);
        }
        if(handled){
            return handled;
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * repeatCount goes unchanged to each listener and, if none claims the event, to the
     * superclass.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.onKeyMultiple(keyCode, repeatCount, event);
        }
        if(handled){
            return handled;
        }else {
            return super.onKeyMultiple(keyCode, repeatCount, event);
        }
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.onKeyShortcut(keyCode, event);
        }
        if(handled){
            return handled;
        }else {
            return super.onKeyShortcut(keyCode, event);
        }
    }

    /**
     * Listeners see the touch before FrameLayout.onTouchEvent. Claiming it skips the superclass
     * handling, including its click and long-click detection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        for(ViewLifeCycleListener listener:this.viewLifeCycleListeners){
            handled|=listener.onTouchEvent(ev);
        }
        if(handled){
            return handled;
        }else {
            return super.onTouchEvent(ev);
        }
    }
    

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Listeners get no call here; their drawing hook is onCanvasDraw, sent from dispatchDraw after
     * the children.
     */
    @Override
    public void onDraw(Canvas canvas) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onDraw(canvas);
    }

    /**
     * Attach and detach pass straight to the superclass; listeners are not told when the view
     * joins or leaves a window.
     */
    @Override
    public void onAttachedToWindow() {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Measurement and layout are left entirely to FrameLayout; the listener list has no effect on
     * size or child positions.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
