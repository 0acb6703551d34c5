/*
 * A frame layout that acts as the nested-scrolling parent for an outer root RecyclerView and an
 * inner child RecyclerView, and shares vertical scrolling between them. Callers register the lists
 * with setRoot and setCurrentChild, and give the docking offset with setTopHeight. Once the
 * child's cell in the root sits at that offset, scrolls started by the root are redirected: an
 * upward scroll goes to the child first and then to the root, and a downward scroll goes to the
 * child while it can still move back. Every redirected step reports SETTLING to the listener and
 * may pause image loading. Ending a touch or fling scroll reports IDLE and resumes image loading.
 */
package com.taobao.trip.commonbusiness.hive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.container.IContainerWrapper;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.feature.view.TImageView;
import com.ut.mini.exposure.TrackerFrameLayout;

/**
 * Root布局，实现了滚动父节点接口
 */

public class ZenvelixHiveRootLayout extends TrackerFrameLayout implements IContainerWrapper, NestedScrollingParent2 {
    private static final String TAG = "ZenvelixHiveRootLayout";

    private OnScrollListener mOnScrollListener;
    /**
     * Both pauseImages and resumeImages do nothing until enableImageSmoothStrategy sets this to
     * true.
     */
    private boolean needImageSmoothStrategy = false;
    /**
     * Outer list. onNestedPreScroll redirects a scroll only when that scroll comes from this list.
     */
    private RecyclerView mRootList;
    private RecyclerView mChildList;
    /**
     * Top offset, within the root, at which the child's cell counts as docked. The default is 0.
     */
    private int mListHeadY = 0;
    /**
     * Axes of the last accepted nested scroll. The value is reset to 0 when the scroll stops.
     */
    private int mAxes;

    public ZenvelixHiveRootLayout(Context context) {
        super(context);
    }

    /**
     * 开启图片平滑处理策略, 默认false
     */
    public void enableImageSmoothStrategy() {
        needImageSmoothStrategy = true;
    }

    @Override
    public int getNestedScrollAxes() {
        return mAxes;
    }

    /**
     * Fling events are left to the FrameLayout defaults. Fling distance reaches onNestedPreScroll
     * as TYPE_NON_TOUCH steps.
     */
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
        // This is the top of the child's ancestor that sits directly inside the root. MAX_VALUE
        // means no child list is set or the parent chain ran out.
        int buttomTop = getTopRelativeTo(mRootList, mChildList);
        if (buttomTop == Integer.MAX_VALUE) {
            return;
        }
        // 子列表已到达顶部位置
        if (target == mRootList && buttomTop == mListHeadY) {
            //向上滚
            if (dy > 0 && mChildList != null) {
                // The child is tried first, so it scrolls to its end before the root moves again.
                // Setting consumed[1] tells the root that the full distance was used, so the root
                // does not scroll by itself as well.
                if (mChildList.canScrollVertically(dy)) {
                    scrollGroupBy(mChildList, dy);
                    consumed[1] = dy;
                } else if (mRootList.canScrollVertically(dy)) {
                    scrollGroupBy(mRootList, dy);
                    consumed[1] = dy;
                } else {
                    // When neither list can move up, the root's fling is stopped so it does not
                    // keep sending scroll steps that nothing can use.
                    ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                }
            } else if (dy < 0) {     //向下滚
                // canScrollVertically can be false while item 0 still sits above its resting
                // position. isChildListScrolledAway catches that case, so the child can still take
                // the downward scroll and settle back.
                if (mChildList != null && (mChildList.canScrollVertically(dy) || isChildListScrolledAway())) {
                    consumed[1] = dy;
                    scrollGroupBy(mChildList, dy);
                } else {
                    ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                }
            } else {
                ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    /**
     * Returns true when item 0 is laid out above its resting top, which is the first layout
     * helper's top margin plus top padding. Example: margin 20 and padding 10 give 30, and an item
     * top of 12 is below 30, so the result is true. If item 0 is not laid out, findViewByPosition
     * gives null and the result is false.
     */
    private boolean isChildListScrolledAway() {
        if (mChildList == null) {
            return false;
        }
        if (mChildList.getLayoutManager() instanceof DXCBaseLayoutManager) {
            DXCBaseLayoutManager deLayout = (DXCBaseLayoutManager) mChildList.getLayoutManager();
            if (deLayout != null && deLayout.getLayoutHelpers() != null && !deLayout.getLayoutHelpers().isEmpty()) {
                MarginLayoutHelper helper = (MarginLayoutHelper) deLayout.getLayoutHelpers().get(0);
                int margin = helper != null ? helper.getMarginTop() + helper.getPaddingTop() : 0;
                View view = deLayout.findViewByPosition(0);
                if (view != null && view.getTop() < margin) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // 纵向距离消费不完时，停止惯性滑动
        if (dyConsumed == 0 && dyUnconsumed != 0) {
            // The target stops its own fling once it reports that it could not use any of the
            // vertical distance.
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        mAxes = axes;
    }

    /**
     * Touch stops and fling stops are handled the same way, so a drag followed by a fling reports
     * IDLE twice. Other stop types only reset mAxes.
     */
    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        mAxes = 0;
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

    @Override
    public boolean onStartNestedScroll(@Nullable View child, @NonNull View target, int axes, int type) {
        // Only a pure vertical scroll is accepted. Any other axes value is refused, so no further
        // callbacks arrive for that scroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    public void pauseImages() {
        if (needImageSmoothStrategy && mChildList != null) {
            pauseImageFeatures(mChildList);
        }
    }

    public void resumeImages() {
        if (needImageSmoothStrategy) {
            if (mChildList != null) {
                // Resuming is posted to the child list's queue instead of run now. The runnable
                // reads mChildList when it runs, and if that field is null by then, the walk does
                // nothing.
                mChildList.post(new Runnable() {
                    @Override
                    public void run() {
                        resumeImageFeatures(mChildList);
                    }
                });
            }
        }
    }

    /**
     * The argument is cast, so anything that is not a RecyclerView throws ClassCastException. The
     * same applies to setRoot.
     */
    public void setCurrentChild(ViewGroup recyclerView) {
        mChildList = (RecyclerView) recyclerView;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    public void setRoot(ViewGroup recyclerView) {
        mRootList = (RecyclerView) recyclerView;
    }

    public void setTopHeight(int t) {
        mListHeadY = t;
    }

    /**
     * Walks up the parent chain until it reaches the view whose parent is root. Example: if the
     * child sits in a cell whose top is 120 inside root, the result is 120, whatever the child's
     * own top is inside that cell.
     */
    private int getTopRelativeTo(View root, View child) {
        if (child == null) {
            return Integer.MAX_VALUE;
        }

        if (child.getParent() == root) {
            return child.getTop();
        }
        //递归
        return getTopRelativeTo(root, (View) child.getParent());
    }

    /**
     * A depth-first walk over the whole subtree. Only TImageView leaves that have an
     * ImageLoadFeature are paused; resumeImageFeatures mirrors this walk.
     */
    private void pauseImageFeatures(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                pauseImageFeatures(group.getChildAt(i));
            }
        } else if (view instanceof TImageView) {
            TImageView img = (TImageView) view;
            ImageLoadFeature feature = (ImageLoadFeature) img.findFeature(ImageLoadFeature.class);
            if (feature != null) {
                feature.pause();
            }
        }
    }

    private void resumeImageFeatures(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                resumeImageFeatures(group.getChildAt(i));
            }
        } else if (view instanceof TImageView) {
            TImageView img = (TImageView) view;
            ImageLoadFeature feature = (ImageLoadFeature) img.findFeature(ImageLoadFeature.class);
            if (feature != null) {
                feature.resume();
            }
        }
    }

    /**
     * Each redirected step scrolls the given list by dy, reports SETTLING with both lists, and
     * pauses images when the strategy is on.
     */
    private void scrollGroupBy(ViewGroup view, int dy) {
        view.scrollBy(0, dy);
        if (this.mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_SETTLING);
        }
        //pause
        pauseImages();
    }

    /**
     * Receives the root, the child and a RecyclerView scroll state: SETTLING for each redirected
     * step and IDLE when a nested scroll stops.
     */
    public interface OnScrollListener {
        public void onScrollStateChanged(ViewGroup root, ViewGroup child, int scrollState);
    }
}
