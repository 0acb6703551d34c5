/*
 * Passes a running fling between a parent NestedRecyclerView and the list inside its last item, a
 * TabPerfectViewPager, and turns pull-to-refresh on or off as the parent reaches its top or
 * bottom. onScrolled resets the tab item's state when needed and then calls handleReachEdge.
 * handleReachEdge reads the speed left in FlingCalculator and flings the other list with it. That
 * speed is cleared through startFling(0) whenever scrolling goes idle, so only a fling still in
 * motion is passed on.
 */
package com.alibaba.dinamicx.nested;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.alibaba.dinamicx.card.TabPerfectViewPager;
import com.alibaba.dinamicx.listener.LoadMoreListener;

/**
 * 嵌套RV相关处理
 */
public class NestedRVOnScrollListener extends RecyclerView.OnScrollListener {
    private LoadMoreListener loadMoreListener;
    private boolean tabAtEdge = false; //末项TabCard未找到时置位，待其出现后重置状态
    /**
     * Public and never created in this class; it must be assigned before the list goes idle or the
     * parent hits bottom, because both paths dereference it.
     */
    public FlingCalculator flingCalculator;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // This reads the view's current state, not newState; on idle the stored speed is zeroed,
        // and super is skipped for lists that are not nested, have no parent list or are detached.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            flingCalculator.startFling(0);
            if (!(recyclerView instanceof NestedRecyclerView)
                    || ((NestedRecyclerView) recyclerView).getParentRecyclerView() == null
                    || recyclerView.getParent() == null) {
                return;
            }
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView instanceof NestedRecyclerView) {
            NestedRecyclerView nestedRecyclerView = (NestedRecyclerView) recyclerView;
            final NestedRecyclerView parentNested = nestedRecyclerView.getParentRecyclerView();
            if (parentNested == null) {
                return;
            }

            if (recyclerView == parentNested) { //判断末项TabCard是否需要重置状态
                // The check runs on upward or zero scrolls, or while an earlier check missed the
                // tab item; if the last adapter item is not a laid-out TabPerfectViewPager,
                // tabAtEdge stays set so the parent's next scroll tries again.
                if (dy <= 0 || tabAtEdge) {
                    RecyclerView.ViewHolder viewHolder = parentNested.findViewHolderForAdapterPosition(parentNested.getAdapter().getItemCount() - 1);
                    if (null != viewHolder && viewHolder.itemView instanceof TabPerfectViewPager) {
                        TabPerfectViewPager tabView = ((TabPerfectViewPager) viewHolder.itemView);
                        tabAtEdge = false;
                        tabView.resetState();
                    } else {
                        tabAtEdge = true;
                    }
                }
            }
            handleReachEdge(parentNested, recyclerView);
        }
    }

    /**
     * 处理top/bottom事件，dispatch fling 操作
     */
    private void handleReachEdge(NestedRecyclerView parentNested, RecyclerView scrolledRecycler) {
        // Top wins: at the parent's top, refresh is enabled and nothing is passed on; a fling is
        // only passed on once the parent is at its bottom, where refresh is disabled.
        if (parentNested.isReachTop()) { //parent reach top
            if (loadMoreListener != null) {
                loadMoreListener.enablePullRefresh();
            }
        } else if (parentNested.isReachBottom()) {
            if (loadMoreListener != null) {
                loadMoreListener.disablePullRefresh();
            }

            // When the parent itself hit bottom, the current page's list takes over at 90% of the
            // remaining speed, and only if that list exists and the speed is nonzero.
            if (parentNested == scrolledRecycler) { //parent reach bottom
                RecyclerView.ViewHolder viewHolder = parentNested.findViewHolderForLayoutPosition(parentNested.getAdapter().getItemCount() - 1);
                View tabView = viewHolder != null ? viewHolder.itemView : null;
                if (tabView instanceof TabPerfectViewPager) {
                    TabPerfectViewPager.TabAdapter adapter = (TabPerfectViewPager.TabAdapter) ((TabPerfectViewPager) tabView).getAdapter();
                    NestedRecyclerView nestedRecyclerView = adapter.getCurrentNestedRecyclerView();
                    int velocity = flingCalculator.getFlingOffset();
                    if (nestedRecyclerView != null && velocity != 0) { //Child RV 接力 Parent RV
                        nestedRecyclerView.fling(0, (int) (0.9f * velocity));
                    }
                }
            } else {
                // A child's scroll sends the fling back up only when the child is at its own top;
                // the parent then gets the full remaining speed after its scroll-down flag is
                // cleared.
                int velocity = flingCalculator.getFlingOffset();
                if (((NestedRecyclerView) scrolledRecycler).isReachTop() && velocity != 0) { // Parent RV 接力Child RV
                    parentNested.setScrollDown(false);//设置标记
                    parentNested.fling(0, velocity);
                }
            }
        }
    }

    /**
     * Estimates the speed a fling still has at a given moment, using the same decay curve as the
     * platform's Scroller.
     */
    public static class FlingCalculator {
        private static float deceleration = (float) (Math.log(0.78) / Math.log(0.9));
        private float physicalCoefficient;
        private float friction = ViewConfiguration.getScrollFriction();
        private int velocity = 0;
        private long startTime = System.currentTimeMillis();

        public FlingCalculator(Context context) {
            // Scaled by screen density; friction times this value is the divisor in each
            // speed-to-time conversion below.
            physicalCoefficient = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
        }

        public int getFlingOffset() {
            int offset = velocity;
            if (velocity != 0) {
                int direction = velocity / Math.abs(velocity);
                // Speed is capped at 8500, and the time left is the full fling time for that speed
                // minus the time since startFling. computeDecay turns the time left back into a
                // speed, which is then scaled by 0.75. Example: right after startFling(10000) the
                // time left is about the full duration, so the result is about 0.75 × 8500 = 6375.
                // Results under 20 in size become 0.
                if (Math.abs(velocity) > 8500) {
                    offset = direction * 8500;
                }
                long currTime = AnimationUtils.currentAnimationTimeMillis();
                long duration = getFlingDuration(offset) - (currTime - startTime);
                if (duration <= 0) {
                    offset = 0;
                } else {
                    offset = (int) (direction * computeDecay(duration) * 0.75);
                }
                if (Math.abs(offset) < 20) {
                    offset = 0;
                }
            }
            return offset;
        }

        /**
         * Uses the animation clock that getFlingOffset also reads; after startFling(0),
         * getFlingOffset returns 0.
         */
        public void startFling(int velocity) {
            this.velocity = velocity;
            startTime = AnimationUtils.currentAnimationTimeMillis();
        }

        /**
         * This inverts getFlingDuration: (t/1000)^(deceleration−1) × friction ×
         * physicalCoefficient / 0.35 gives back the speed whose fling lasts t milliseconds.
         */
        private double computeDecay(long duration) {
            return Math.exp((deceleration - 1.0) * Math.log(duration / 1000.0)) * (friction * physicalCoefficient) / 0.35f;
        }

        private int getFlingDuration(int velocity) {
            return (int) (1000.0f * Math.exp(getLogDistance(velocity) / (deceleration - 1.0)));
        }

        /**
         * The log of the speed in friction units; dividing it by (deceleration − 1) and taking exp
         * gives the fling's length in seconds.
         */
        private double getLogDistance(int velocity) {
            return Math.log(0.35f * Math.abs(velocity) / (friction * physicalCoefficient));
        }
    }
}
