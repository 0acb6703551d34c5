/*
 * A LinearLayout that lets outside code observe and intercept its input and drawing through an
 * ordered list of ViewLifeCycleListener objects. For each key and touch hook, every listener is
 * asked in insertion order and their answers are ORed. The LinearLayout behaviour runs only if no
 * listener returned true. Drawing finishes the normal child pass and then gives each listener the
 * canvas. The remaining lifecycle overrides loop over the list without doing anything and then
 * call the superclass, so listeners are not notified of them.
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
import android.widget.LinearLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.LinkedList;

public final class LinearLayoutRootView extends LinearLayout implements IRootView{
    /**
     * Listeners in insertion order. Adding the same instance twice makes it run twice per event.
     * Because every event iterates this LinkedList, changing it from inside a listener callback
     * can throw ConcurrentModificationException.
     */
    LinkedList<ViewLifeCycleListener> viewLifeCycleListeners = new LinkedList<ViewLifeCycleListener>();

    static{
    	ReportUtil.a(1579371200);
    	ReportUtil.a(-539503578);
    }
    public LinearLayoutRootView(Context context){
       super(context);
    }
    
    public LinearLayoutRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Relies on the four-argument LinearLayout constructor, which exists only from API 21 onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearLayoutRootView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The OR keeps calling later listeners after an earlier one returns true. Example: three
     * listeners answering false, true, false still all run, handled ends true, and
     * LinearLayout.dispatchTouchEvent is never called, so the children get no touch. When the list
     * is empty the superclass dispatches normally.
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
     * Pre-IME key dispatch: any listener returning true keeps the key from the superclass before
     * the input method sees it.
     */
    @Override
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
     * Children are drawn by super first, so listener drawing appears above them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
            viewLifeCycleListener.onCanvasDraw(canvas);
        }
    }

    /**
     * Rejects null with IllegalArgumentException so the dispatch loops can call each entry
     * directly. The same listener is accepted again without a check.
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
     * Removes only the first entry equal to the argument; removing a listener that is not present
     * does nothing.
     */
    public void removeViewLifeCycleListener(ViewLifeCycleListener listener){
    	viewLifeCycleListeners.remove(listener);
    }
    
    public boolean containViewLifeCycleListener(ViewLifeCycleListener listener){
    	return viewLifeCycleListeners.contains(listener);
    }
    
    /**
     * Matches only listeners whose class is exactly listenerClass, because == on Class ignores
     * subclasses. With no listeners it returns false.
     */
    public boolean containViewLifeCycleListenerClass(Class<? extends ViewLifeCycleListener> listenerClass){
        for(ViewLifeCycleListener viewLifeCycleListener: viewLifeCycleListeners){
            if(viewLifeCycleListener.getClass()==listenerClass){
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.dispatchConfigurationChanged(newConfig);
    }

    /**
     * A shortcut claimed by any listener is not passed to LinearLayout.dispatchKeyShortcutEvent.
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

    /**
     * With an empty loop body, listeners are not told of the visibility change; only the
     * superclass handles it.
     */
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
     * Example: one listener returning true for the key makes this return true without calling
     * LinearLayout.onKeyPreIme.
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
     * Key down and key up are decided separately, so a listener that claims only the down still
     * lets the superclass see the up.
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
     * repeatCount is forwarded unchanged to each listener and, if none claims the event, to the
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
     * Listeners get the touch before LinearLayout.onTouchEvent. Returning true from any of them
     * skips the superclass, including its click and long-click detection.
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
     * No listener call happens here; listeners draw only through onCanvasDraw in dispatchDraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onAttachedToWindow();
    }

    /**
     * Window attach and detach go straight to the superclass; listeners stay registered across
     * them.
     */
    @Override
    public void onDetachedFromWindow() {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onDetachedFromWindow();
    }

    /**
     * Layout, like measurement below, is entirely LinearLayout's; listeners cannot change child
     * positions or sizes through this class.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for(ViewLifeCycleListener viewLifeCycleListener:viewLifeCycleListeners){
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
