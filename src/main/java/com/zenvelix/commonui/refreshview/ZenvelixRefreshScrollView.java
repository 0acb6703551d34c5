/*
 * Provides a ScrollView for the refresh layout that reports whether it sits at the top or bottom
 * and fires a callback when scrolled within 50dp of the content's end. Both constructors turn
 * over-scroll effects off. Exceptions thrown during touch handling are swallowed, returning false.
 * Each scroll change goes first to the bottom check, then to the optional OnScrollListener, then
 * to ScrollView.
 */
package com.zenvelix.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ZenvelixRefreshScrollView extends ScrollView implements
        ZenvelixRefreshViewLayout.IRefreshScrollView {

    private ZenvelixRefreshViewLayout.OnScrollToBottomListener scrollToBottomListener;

    private OnScrollListener scrollChangeListener;

    public ZenvelixRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    }

    public ZenvelixRefreshScrollView(Context context) {
        super(context);
        setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    }

    public static float getDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }

    public boolean isReachTheBottom() {
        boolean ret = false;
        try {
            // Requires exact equality of scroll offset plus viewport height with the child's
            // height; with no child the exception is logged and false is returned.
            ret = getScrollY() + getMeasuredHeight() == getChildAt(0)
                    .getMeasuredHeight();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return ret;
    }

    @Override
    public boolean isReachTheTop() {
        return getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // 忽略触摸事件处理中的异常
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int paramInt1, int paramInt2,
                                   int paramInt3, int paramInt4) {
        if (scrollToBottomListener != null) {
            try {
                boolean b = false;

                // Compares the remaining pixels below the viewport with 50dp: child 3000, scrollY
                // 1950 and height 1000 leave 50px, under 150px at density 3, so the listener
                // fires, and again on every later scroll change in that range.
                b = getChildAt(0).getMeasuredHeight() - getScrollY()
                        - getMeasuredHeight() < 50
                        * getDensity(getContext());
                if (b)
                    scrollToBottomListener.onScrollToBottom();
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        if(scrollChangeListener!=null){
            scrollChangeListener.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        }
        super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            // 忽略触摸事件处理中的异常
        }
        return false;
    }

    public void scrollToBottom(boolean smooth) {
        // ScrollView.scrollTo clamps the offset, so passing the full child height lands at the
        // last scroll position.
        scrollTo(0, getChildAt(0).getMeasuredHeight());
    }

    public void scrollToTop(boolean smooth) {
        scrollTo(0, 0);
    }

    public void setOnScrollChangeListener(OnScrollListener scrollChangeListener){
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setOnScrollToBottomListener(
            ZenvelixRefreshViewLayout.OnScrollToBottomListener paramOnScrollToBottomListener) {
        this.scrollToBottomListener = paramOnScrollToBottomListener;
    }

    /**
     * Receives the same four values as View.onScrollChanged: new x, new y, old x, old y.
     */
    public interface OnScrollListener{
        public void onScrollChanged(int paramInt1, int paramInt2,
                                    int paramInt3, int paramInt4);
    }

}
