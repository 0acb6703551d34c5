/*
 * Acts as the outer vertical scroller around a pager of nested lists, and implements the list-view
 * contract of the refresh layout. fling stores the outer velocity in flingData. When
 * onScrollChanged then finds the view at its bottom with a positive velocity, it passes that
 * velocity to the current NestedRecyclerView from mViewPagerAdapter and zeroes it, so one fling
 * carries on into the list. onInterceptTouchEvent decides whether this view or the list handles a
 * vertical drag, using the same bottom test and the list's top test. The refresh views are
 * inserted into the single child, and the scroll methods assume that child exists.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikePageAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.FlingData;

public class NestedRefreshScrollView extends ScrollView implements ZenvelixRefreshViewLayout.IRefreshListView {
    private GuessLikePageAdapter mViewPagerAdapter;
    private FlingData flingData;

    private int scaledTouchSlop;//最小滑动距离，超过则触发滑动事件
    private float yDistance;// y 方向滑动距离
    private float xDistance;
    private float xLast;//上次触摸屏幕 x 方向坐标
    private float yLast;
    private OnScrollChangeListener mOnScrollChangeListener;

    public NestedRefreshScrollView(Context context) {
        super(context);
        initScrollView();
    }

    public NestedRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public NestedRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollView();
    }

    @Override
    public void setOnScrollToBottomListener(ZenvelixRefreshViewLayout.OnScrollToBottomListener onBottomListener) {
    }


    public interface OnScrollChangeListener {
        void onScrollChange(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private void initScrollView() {
        flingData = new FlingData(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        scaledTouchSlop = configuration.getScaledTouchSlop();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);//隐藏竖向滚动条
    }

    @Override
    public void addHeaderRefreshView(View refreshView) {
        // Index 0 puts the header before the existing content of the single child. Nothing is
        // added if that child is not a ViewGroup.
        View rootView = getChildAt(0);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(refreshView, 0);
        }
    }

    @Override
    public void addFooterRefreshView(View refreshView) {
        View rootView = getChildAt(0);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(refreshView);
        }
    }

    /**
     * 记录 fling 速度，滑到底部时交给当前列表继续 fling
     */
    @Override
    public void fling(int velocityY) {
        flingData.setVelocityY(velocityY);
        super.fling(velocityY);
    }

    @Override
    public void scrollToBottom(boolean smooth) {
        if (smooth) {
            // The target is the child's full measured height, and ScrollView clamps it to the
            // largest reachable offset, so the view lands exactly at the bottom.
            smoothScrollTo(0, getChildAt(0).getMeasuredHeight());
        } else {
            scrollTo(0,getChildAt(0).getMeasuredHeight());
        }
    }

    @Override
    public void scrollToTop(boolean smooth) {
        if (smooth) {
            smoothScrollTo(0, 0);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean isReachTheTop() {
        return getScrollY() == 0;
    }

    @Override
    public boolean isReachTheBottom() {
        View view = getChildAt(0);
        try {
            // The test needs exact equality. For example, with a child 2000 high and this view 800
            // high, the bottom is reached only at scrollY 1200. If there is no child,
            // getChildAt(0) returns null, and the catch turns the resulting exception into false.
            boolean bottomReached = getScrollY() + getMeasuredHeight() == view.getMeasuredHeight();
            return bottomReached;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        boolean isReachTheBottom = isReachTheBottom();
        int velocityY = flingData.getVelocityY();
        // A positive velocity left over from fling means the fling was heading down. Handing it
        // over once and then zeroing it stops later scroll callbacks at the bottom from flinging
        // the list again.
        if (isReachTheBottom && velocityY > 0) {
            if (null != mViewPagerAdapter) {
                NestedRecyclerView rv = mViewPagerAdapter.getCurrentView();
                if (null != rv) {
                    rv.fling(0,velocityY);
                }
            }
            flingData.setVelocityY(0);
        }
        // When oldy is greater than y, the view has moved back toward its top, and the adapter's
        // offsets are cleared.
        if (oldy - y > 0) {
            if(null != mViewPagerAdapter)
                mViewPagerAdapter.clearAllOffset();
        }
        super.onScrollChanged(x, y, oldx, oldy);
        if (null != mOnScrollChangeListener) {
            mOnScrollChangeListener.onScrollChange(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The action is not masked, so secondary-pointer actions match no case and go straight to
        // super.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh: the distances reset and any stored velocity is
                // dropped, so a new touch cancels a pending handoff to the list.
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                flingData.setVelocityY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean intercept = false;
                final float curX = ev.getX();
                final float curY = ev.getY();
                // The distances add up absolute movement over the whole gesture, so direction
                // changes accumulate instead of cancelling out.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);

                // scrollUp is true when the finger moves up, which pushes content further down.
                boolean scrollUp = (curY - yLast) < 0;
                xLast = curX;
                yLast = curY;
                // 仅在竖向滑动超过最小距离时考虑拦截
                if (!(xDistance >= yDistance) && !(yDistance < scaledTouchSlop)) {
                    if (!scrollUp || isReachTheBottom()) {
                        if (scrollUp) {
                            return intercept;
                        }
                        NestedRecyclerView currentView = null != mViewPagerAdapter ? mViewPagerAdapter.getCurrentView() : null;
                        if (null != currentView && !currentView.isReachTop()) {
                            return intercept;
                        }
                    }
                    intercept = true;
                }
                // Every MOVE returns here without calling super, so ScrollView's own intercept
                // test never runs for moves.
                return intercept;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 marks that no gesture is active; the next DOWN sets real coordinates before
                // any MOVE reads them.
                xLast = -1f;
                yLast = -1f;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setViewPagerAdapter(GuessLikePageAdapter adapter) {
        mViewPagerAdapter = adapter;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener mOnScrollChangeListener) {
        this.mOnScrollChangeListener = mOnScrollChangeListener;
    }
}
