/*
 * Acts as the nested-scrolling parent between an outer RecyclerView (the root list) and an inner
 * RecyclerView (the current child) that sits inside one of the root's items. Vertical pre-scrolls
 * whose target is the root list are routed only while the child's top inside the root equals the
 * configured head offset. Positive dy goes to the child first, then to the root. Negative dy goes
 * to the child, except when the child cannot scroll that way and its header is not scrolled out.
 * When no list can take the step, the non-touch (fling) scroll is stopped. setRoot,
 * setCurrentChild and setTopHeight must be called before scrolling, and the listener hears
 * SETTLING on each routed step and IDLE when a scroll ends.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.container.IContainerWrapper;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;

import java.util.List;

public class RootContainer extends FrameLayout implements IContainerWrapper, NestedScrollingParent2 {

    private static final String TAG = "HomePageRootLayout";
    private final boolean needImageSmoothStrategy = false;//是否需要平滑策略
    private RecyclerView mChildList;
    private RecyclerView mRootList;
    private OnScrollListener mOnScrollListener;
    /**
     * Exact top offset, in pixels, of the child list inside the root list at which routing starts;
     * onNestedPreScroll compares for equality, so any other offset leaves the scroll alone.
     */
    private int mListHeadY = 0;
    /**
     * Holds the axes of the nested scroll in progress; it is set on accept and reset to none on
     * stop.
     */
    private int mAxes;


    public RootContainer(@NonNull Context context) {
        super(context);
    }

    public void setCurrentChild(ViewGroup viewGroup) {
        mChildList = (RecyclerView) viewGroup;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setRoot(ViewGroup viewGroup) {
        mRootList = (RecyclerView) viewGroup;
    }

    /**
     * Walks up the parent chain from focusedChild until it reaches the view whose parent is the
     * given parent, then returns that view's top. For example, a child list inside an item placed
     * at top 120 of the root list returns 120. Integer.MAX_VALUE marks that no view was given.
     */
    private int getTopOffsetFrom(View parent, View focusedChild) {
        if (focusedChild == null) {
            return Integer.MAX_VALUE;
        }
        View parentView = (View) focusedChild.getParent();
        if (parentView == parent) {
            return focusedChild.getTop();
        } else {
            return getTopOffsetFrom(parent, parentView);
        }
    }

    public void setTopHeight(int mListHeadY) {
        this.mListHeadY = mListHeadY;
    }

    /**
     * Picks the first layout helper that has items and treats its top margin plus top padding as
     * the resting top of position 0. For example, a margin of 10 and padding of 6 give 16, so a
     * first view at top 4 counts as scrolled out. If position 0 is not laid out, the result is
     * false.
     */
    private boolean isHeaderScrolledOut() {

        if (mChildList != null && mChildList.getLayoutManager() instanceof DXCBaseLayoutManager) {
            DXCBaseLayoutManager manager = (DXCBaseLayoutManager) mChildList.getLayoutManager();
            if (manager != null) {
                if (manager.getLayoutHelpers() == null || manager.getLayoutHelpers().isEmpty())
                    return false;
                MarginLayoutHelper targetHelper = null;
                List layoutHelpers = manager.getLayoutHelpers();
                // falls back to the last helper when none has items
                for (int i = 0; i < layoutHelpers.size(); i++) {
                    MarginLayoutHelper layoutHelper = (MarginLayoutHelper) layoutHelpers.get(i);
                    targetHelper = layoutHelper;
                    if (layoutHelper.getItemCount() > 0) {
                        break;
                    }
                }
                boolean isScrolledOUt = false;
                if (targetHelper != null) {
                    int expectTop = targetHelper.getMarginTop() + targetHelper.getPaddingTop();
                    View topView = manager.findViewByPosition(0);
                    if (topView != null) {
                        isScrolledOUt = topView.getTop() < expectTop;
                    }
                }
                return isScrolledOUt;
            }
        }

        return false;
    }

    /**
     * Scrolls the given list, then reports SETTLING with both lists so the listener sees each step
     * this parent moves.
     */
    private void scrollGroupBy(ViewGroup viewGroup, int deltaY) {
        viewGroup.scrollBy(0, deltaY);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_SETTLING);
        }
        pauseImages();
    }

    public void pauseImages() {
    }

    public void resumeImages() {
    }

    @Override
    public boolean onStartNestedScroll(@Nullable View child, @NonNull View target, int axes, int type) {
        // Accepts only a purely vertical nested scroll; combined axes fail this equality test.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public int getNestedScrollAxes() {
        return mAxes;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {

        if (mChildList == null) {
            return;
        }

        // The child's offset inside the root is computed on every step, because it changes as the
        // root scrolls.
        int index = getTopOffsetFrom(mRootList, mChildList);

        if (index == Integer.MAX_VALUE) {
            return;
        }

        // Routing applies only while the root drives the scroll and the child is docked exactly at
        // the head offset; otherwise nothing is consumed and the root scrolls itself.
        if (target == mRootList && index == mListHeadY) {

            if (0 < dy && mChildList != null) {

                if (mChildList.canScrollVertically(dy)) {
                    scrollGroupBy(mChildList, dy);
                    consumed[1] = dy;
                } else {
                    // Once the child reaches its end, the rest of the step moves the root;
                    // consuming all of dy keeps the root from moving it a second time.
                    if (mRootList.canScrollVertically(dy)) {
                        scrollGroupBy(mRootList, dy);
                        consumed[1] = dy;
                    } else {
                        // Neither list can move further, so the fling is ended instead of being
                        // consumed.
                        ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                    }
                }
            } else {
                // Negative dy goes to the child while it can scroll back or its header is still
                // above its resting top; otherwise the fling is stopped.
                if (0 > dy && mChildList != null) {

                    //滑动到底
                    if (!mChildList.canScrollVertically(dy) && !isHeaderScrolledOut()) {
                        ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                    } else {
                        consumed[1] = dy;
                        scrollGroupBy(mChildList, dy);
                    }
                } else {
                    ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                }
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        // The target moved nothing and had distance left over, so it has hit its edge and its
        // fling is ended.
        if (dyConsumed == 0 && dyUnconsumed != 0) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        mAxes = axes;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Both touch and non-touch ends report IDLE, so a drag followed by a fling reports IDLE
        // twice.
        mAxes = SCROLL_AXIS_NONE;
        if (ViewCompat.TYPE_TOUCH == type) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_IDLE);
            }
            resumeImages();
        }
        if (ViewCompat.TYPE_NON_TOUCH == type) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_IDLE);
            }
            resumeImages();
        }
    }

    public interface OnScrollListener {
        public void onScrollStateChanged(ViewGroup rootLayout, ViewGroup currentItem, int newState);
    }

}
