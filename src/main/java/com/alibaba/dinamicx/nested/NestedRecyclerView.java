/*
 * A vertical list whose last visible item may be a tab pager holding inner lists. It records the
 * net drag direction from touch events. For a VirtualLayoutManager it installs a listener whose
 * answer combines that direction with whether this list, and the inner list shown by the pager,
 * are at their top or bottom. The top and bottom checks step past laid-out cards of zero height
 * and handle virtual, staggered and linear layout managers. It also caches one ContainerEngine per
 * tab index built from a supplied builder, and passes fling velocity and a load-more listener to
 * its scroll listener.
 */
package com.alibaba.dinamicx.nested;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.extend.LayoutManagerCanScrollListener;
import com.alibaba.dinamicx.card.TabPerfectViewPager;
import com.alibaba.dinamicx.container.ContainerEngine;
import com.alibaba.dinamicx.container.ContainerEngineBuilder;
import com.alibaba.dinamicx.listener.LoadMoreListener;
import com.alibaba.dinamicx.utils.ContainerEngineUtils;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.tmall.wireless.tangram3.TangramEngine;

import java.lang.ref.WeakReference;

public class NestedRecyclerView extends TRecyclerView {

    private static final String TAG = NestedRecyclerView.class.getSimpleName();

    /**
     * Y of the current gesture's press, in view coordinates; -1 means no press is recorded, so the
     * next move event records its own Y instead.
     */
    private float downY = -1;

    /**
     * Net drag direction since the press: true when the finger has moved up or not at all, false
     * when it has moved down. It resets to true when a gesture ends and is read by the can-scroll
     * check installed in setLayoutManager.
     */
    private boolean scrollDown = true;

    /**
     * Created in init and registered on this view, and never null afterwards; setLoadMoreListener
     * and fling rely on that.
     */
    private NestedRVOnScrollListener scrollListener;

    private LoadMoreListener loadMoreListener;

    /**
     * Points to this view itself after init, so the virtual-layout branches of isReachTop and
     * isReachBottom are skipped until updateParentRecyclerView sets another view. Held weakly, so
     * this view does not keep the other list alive.
     */
    private WeakReference<NestedRecyclerView> parentRecyclerViewRef;

    /**
     * Held weakly; getTabPerfectViewPager returns null before it is set or once the pager is
     * collected.
     */
    private WeakReference<TabPerfectViewPager> tabPerfectViewPagerRef;

    private int tabHeight;

    /**
     * Created lazily by buildTabEngine and keyed by tab index.
     */
    private SparseArray<ContainerEngine> tabEngines;

    private boolean loadMoreScrollListenerSet;

    /**
     * Source of new tab engines; while it is null, buildTabEngine stores and returns null.
     */
    private ContainerEngineBuilder containerEngineBuilder;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public boolean isSetScrollListener4LoadMore() {
        return loadMoreScrollListenerSet;
    }

    public void setScrollListener4LoadMore(boolean isSetScrollListener4LoadMore) {
        this.loadMoreScrollListenerSet = isSetScrollListener4LoadMore;
    }

    private ContainerEngine createTabEngine() {
        return containerEngineBuilder == null ? null : containerEngineBuilder.build();
    }

    /**
     * Returns null both before any engine has been built and for an index whose build produced
     * null.
     */
    public ContainerEngine getTabEngine(int index) {
        if (tabEngines == null) {
            return null;
        }
        return tabEngines.get(index);
    }

    /**
     * Returns the cached engine for index, creating one on first use, and copies the cell binders
     * of engine into it on every call, so a repeat call refreshes the binders of an existing
     * engine. With no builder set, null is stored under index. A later call after
     * setContainerEngineBuilder still builds a real engine, because the stored null reads as
     * missing.
     */
    public ContainerEngine buildTabEngine(int index, TangramEngine engine) {
        if (tabEngines == null) {
            tabEngines = new SparseArray<>();
        }
        ContainerEngine tabEngine = getTabEngine(index);
        if (tabEngine == null) {
            tabEngine = createTabEngine();
            tabEngines.put(index, tabEngine);
        }

        if (tabEngine != null) {
            ContainerEngineUtils.syncCellBinders(engine, tabEngine);
        }

        return tabEngine;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public LoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // scrollListener is set in init, so this is not a null dereference on a constructed view.
        scrollListener.setLoadMoreListener(loadMoreListener);
    }

    public void setContainerEngineBuilder(ContainerEngineBuilder builder) {
        containerEngineBuilder = builder;
    }

    public void setTabContainerView(TabPerfectViewPager tabContainerView) {
        tabPerfectViewPagerRef = new WeakReference<>(tabContainerView);
    }

    public TabPerfectViewPager getTabPerfectViewPager() {
        if (tabPerfectViewPagerRef != null) {
            return tabPerfectViewPagerRef.get();
        }
        return null;
    }

    public NestedRecyclerView(Context context) {
        super(context);
        init();
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Defaults the parent to this view, so getParentRecyclerView returns non-null until
        // updateParentRecyclerView changes it.
        this.parentRecyclerViewRef = new WeakReference<>(this);
        this.tabHeight = 0;
        this.tabEngines = null;
        this.loadMoreScrollListenerSet = false;
        this.scrollListener = new NestedRVOnScrollListener();
        // Built with this view's Context; fling feeds it the vertical velocity.
        this.scrollListener.flingCalculator = new NestedRVOnScrollListener.FlingCalculator(getContext());
        // Registered once per instance; setLoadMoreListener only updates this same listener.
        addOnScrollListener(this.scrollListener);

        initFeatures();
    }

    private void initFeatures() {
        addFeature(new LtSmoothRecyclerScrollFeature());
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);

        // Only a VirtualLayoutManager receives the direction-aware listener; with other layout
        // managers, scrollDown is never read.
        if (layoutManager instanceof VirtualLayoutManager) {
            ((VirtualLayoutManager)layoutManager).a(new LayoutManagerCanScrollListener() {

                @Override
                public boolean a() {
                    // A null parent reference answers true without any edge checks. After init the
                    // reference points to this view, so by default the full check below runs.
                    if (NestedRecyclerView.this.getParentRecyclerView() == null) {
                        return true;
                    } else if (
                            (!scrollDown) && isLastRecyclerViewAtTop() && !isReachTop()
                                    || (
                                    scrollDown && (!isReachBottom() || (isReachBottom() && isLastRecyclerViewAtBottom()))
                            )
                    ) {
                        // Since && binds tighter than ||, this is reached in two cases. First, the
                        // finger is moving down, the inner list at the last item is at its top (or
                        // there is none) and this list is not at its top. Second, the finger is
                        // moving up and either this list is not at its bottom, or both lists are
                        // at their bottoms. Example: moving up with this list at its bottom and
                        // the inner list not at its bottom falls through to false.
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean b() {
                    // Unconditionally true; the drag direction plays no part here.
                    return true;
                }
            });
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    public void updateParentRecyclerView(NestedRecyclerView nestedRecyclerView) {
        // Passing null makes getParentRecyclerView return null, which turns the can-scroll answer
        // into a constant true.
        parentRecyclerViewRef = new WeakReference<>(nestedRecyclerView);
    }

    public NestedRecyclerView getParentRecyclerView() {
        return (parentRecyclerViewRef == null ? null : parentRecyclerViewRef.get());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Same bookkeeping as onTouchEvent. Interception sees events headed for children, while
        // onTouchEvent sees those this view handles, so the direction is tracked whichever of them
        // takes the gesture.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A move with no recorded press, for example after a reset, takes its own Y as the new
            // start.
            if (downY < 0) {
                downY = e.getY();
            } else {
                // Direction is measured from the press, not from the previous move. Pressing at
                // 500 and moving to 450 gives -50, so scrollDown is true; moving on to 520 gives
                // 20, so it is false.
                scrollDown = e.getY() - downY <= 0;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            downY = -1;
            scrollDown = true;
        }

        // Interception is left entirely to RecyclerView; the tracking above only observes.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (downY < 0) {
                downY = e.getY();
            } else {
                scrollDown = e.getY() - downY <= 0;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            downY = -1;
            scrollDown = true;
        }

        // Touch handling is likewise left to RecyclerView after the direction update.
        return super.onTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The vertical velocity reaches the calculator before RecyclerView starts the fling, even
        // if super.fling then declines it.
        scrollListener.flingCalculator.startFling(velocityY);
        return super.fling(velocityX, velocityY);
    }

    public final void setScrollDown(boolean scroll) {
        // The next move event of a gesture overwrites this value, and the end of the gesture
        // resets it to true.
        scrollDown = scroll;
    }

    private boolean isLastRecyclerViewAtTop() {
        NestedRecyclerView lastRecyclerView = getLastRecyclerView();
        // With no inner list at the last item this counts as at top, so the condition depends only
        // on this list.
        return lastRecyclerView == null || lastRecyclerView.isReachTop();
    }

    private boolean isLastRecyclerViewAtBottom() {
        NestedRecyclerView lastRecyclerView = getLastRecyclerView();
        return lastRecyclerView == null || lastRecyclerView.isReachBottom();
    }

    /**
     * Moves position back over the run of laid-out cards of zero measured height just before it,
     * passing over positions with no laid-out view, and stops at the first card that has height.
     * Example: position 3, with cards 2 and 1 at height 0 and card 0 at 50, returns 1. Positions
     * of 0 or below, including -1, come back unchanged.
     */
    private int skipEmptyCardsBefore(LayoutManager layoutManager, int position) {
        if (position > 0) {
            for (int i = position - 1; i >= 0; --i) {
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    /*
                     * 如果card的高明确为0，不进行计算
                     */
                    if (0 == view.getMeasuredHeight()) {
                        position = i;
                    } else {
                        break;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Scans positions after startPosition and below endPosition, and returns the last position of
     * a leading run of zero-height cards, passing over positions with no laid-out view. Example:
     * start 5 and end 9, with cards 6 and 7 at height 0 and card 8 at 40, returns 7. A
     * startPosition not below endPosition is returned as is, so start 9 with end 9 gives 9.
     */
    private int skipEmptyCardsAfter(LayoutManager layoutManager, int startPosition, int endPosition) {
        if (startPosition < endPosition) {
            // -1 unless zero-height cards follow the start position
            int position = -1;
            for (int i = startPosition + 1; i < endPosition; ++i) {
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    /*
                     * 如果card的高明确为0，不进行计算
                     */
                    if (0 == view.getMeasuredHeight()) {
                        position = i;
                    } else {
                        break;
                    }
                }
            }
            return position;
        }
        return startPosition;
    }

    public final boolean isReachTop() {
        // A missing or empty adapter counts as at top here, and likewise as at bottom in
        // isReachBottom.
        if (getCardCount() == 0) {
            return true;
        }

        LayoutManager layoutManager = getLayoutManager();
        boolean isReachTop = false;

        if ((getParentRecyclerView() != this) && layoutManager instanceof VirtualLayoutManager) {
            int firstCompletelyVisibleItemPosition = ((VirtualLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            // move up over cards whose height is 0
            firstCompletelyVisibleItemPosition = skipEmptyCardsBefore(layoutManager, firstCompletelyVisibleItemPosition);

            if (firstCompletelyVisibleItemPosition < 0) {
                // no completely visible card: accept the first visible one if its top is at 0
                int firstVisibleItemPosition = ((VirtualLayoutManager)layoutManager).findFirstVisibleItemPosition();
                firstVisibleItemPosition = skipEmptyCardsBefore(layoutManager, firstVisibleItemPosition);
                if (layoutManager.findViewByPosition(firstVisibleItemPosition) != null
                        && layoutManager.findViewByPosition(firstVisibleItemPosition).getTop() == 0) {
                    firstCompletelyVisibleItemPosition = firstVisibleItemPosition;
                }
            }
            // Example: cards 0 and 1 at height 0 with card 2 first completely visible gives 2,
            // which steps back to 0, so the list is at top.
            isReachTop = firstCompletelyVisibleItemPosition == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Takes the smallest non-negative position over all spans, or -1 when no span has a
            // completely visible item.
            int[] positions = ((StaggeredGridLayoutManager)layoutManager).findFirstCompletelyVisibleItemPositions(null);
            int firstItemPosition = -1;
            for (int i = 0; i < positions.length; ++i) {
                if (positions[i] >= 0) {
                    if (firstItemPosition == -1 || firstItemPosition > positions[i]) {
                        firstItemPosition = positions[i];
                    }
                }
            }
            int firstCompletelyVisibleItemPosition = skipEmptyCardsBefore(layoutManager, firstItemPosition);
            if (firstCompletelyVisibleItemPosition < 0) {
                // no completely visible card: accept the first visible one if its top is at 0
                positions = ((StaggeredGridLayoutManager)layoutManager).findFirstVisibleItemPositions(null);
                for (int i = 0; i < positions.length; ++i) {
                    if (positions[i] >= 0) {
                        if (firstItemPosition == -1 || firstItemPosition > positions[i]) {
                            firstItemPosition = positions[i];
                        }
                    }
                }
                int firstVisibleItemPosition = skipEmptyCardsBefore(layoutManager, firstItemPosition);
                if (layoutManager.findViewByPosition(firstVisibleItemPosition) != null
                        && layoutManager.findViewByPosition(firstVisibleItemPosition).getTop() == 0) {
                    firstCompletelyVisibleItemPosition = firstVisibleItemPosition;
                }
            }

            isReachTop = firstCompletelyVisibleItemPosition == 0;
        } else if (layoutManager instanceof LinearLayoutManager) {
            // Plain linear layouts get no zero-height skipping and no top-at-0 fallback.
            isReachTop = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
        }
        return isReachTop;
    }

    public final boolean isReachBottom() {
        if (getCardCount() == 0) {
            return true;
        }

        LayoutManager layoutManager = getLayoutManager();
        // Starts true, so a list with a single item counts as at bottom without any layout check.
        boolean isReachBottom = true;

        // getAdapter is non-null here because getCardCount returned more than zero.
        int lastPos = getAdapter().getItemCount() - 1;
        if (lastPos > 0) {
            if ((getParentRecyclerView() != this) && layoutManager instanceof VirtualLayoutManager) {
                int lastCompletelyVisibleItemPosition = ((VirtualLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
                // skipEmptyCardsAfter returns lastPos only when it is given lastPos. So the test
                // below passes only when lastPos is itself the last completely visible card, or,
                // in the fallback, the last visible card.
                lastCompletelyVisibleItemPosition = skipEmptyCardsAfter(layoutManager, lastCompletelyVisibleItemPosition, lastPos);

                if (lastCompletelyVisibleItemPosition < 0) {
                    // fall back to the last visible card if its bottom is at the screen bottom
                    int lastVisibleItemPosition = ((VirtualLayoutManager)layoutManager).findLastVisibleItemPosition();
                    lastVisibleItemPosition = skipEmptyCardsAfter(layoutManager, lastVisibleItemPosition, lastPos);
                    if (layoutManager.findViewByPosition(lastVisibleItemPosition) != null
                            && layoutManager.findViewByPosition(lastVisibleItemPosition).getBottom() == getResources().getDisplayMetrics().heightPixels) {
                        lastCompletelyVisibleItemPosition = lastVisibleItemPosition;
                    }
                }

                isReachBottom = lastCompletelyVisibleItemPosition == lastPos;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Takes the largest non-negative position over all spans, or -1 when there is
                // none.
                int[] positions = ((StaggeredGridLayoutManager)layoutManager).findLastCompletelyVisibleItemPositions(null);
                int lastItemPosition = -1;

                for (int i = 0; i < positions.length; ++i) {
                    if (positions[i] >= 0) {
                        if (lastItemPosition == -1 || lastItemPosition < positions[i]) {
                            lastItemPosition = positions[i];
                        }
                    }
                }

                int lastCompletelyVisibleItemPosition = skipEmptyCardsAfter(layoutManager, lastItemPosition, lastPos);
                if (lastCompletelyVisibleItemPosition < 0) {
                    // fall back to the last visible card if its bottom is at the screen bottom
                    positions = ((StaggeredGridLayoutManager)layoutManager).findLastVisibleItemPositions(null);
                    // lastItemPosition carries over from the first pass, so this maximum covers
                    // both the completely visible and the visible positions.
                    for (int i = 0; i < positions.length; ++i) {
                        if (positions[i] >= 0) {
                            if (lastItemPosition == -1 || lastItemPosition < positions[i]) {
                                lastItemPosition = positions[i];
                            }
                        }
                    }

                    int lastVisibleItemPosition = skipEmptyCardsAfter(((StaggeredGridLayoutManager)layoutManager), lastItemPosition, lastPos);
                    if (layoutManager.findViewByPosition(lastVisibleItemPosition) != null
                            && layoutManager.findViewByPosition(lastVisibleItemPosition).getBottom() == getResources().getDisplayMetrics().heightPixels) {
                        lastCompletelyVisibleItemPosition = lastVisibleItemPosition;
                    }
                }

                isReachBottom = lastCompletelyVisibleItemPosition == lastPos;
            } else if (layoutManager instanceof LinearLayoutManager) {
                isReachBottom = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition() == lastPos;
            } else {
                // Layout managers other than virtual, staggered or linear report not at bottom, as
                // isReachTop reports not at top for them.
                isReachBottom = false;
            }
        }

        return isReachBottom;
    }

    /**
     * Returns the inner list currently shown by a TabPerfectViewPager at the last item, or null
     * when the last item is anything else. The cast holds only if the pager's adapter is a
     * TabPerfectViewPager.TabAdapter.
     */
    private NestedRecyclerView getLastRecyclerView() {
        View view = getLastItem();
        NestedRecyclerView lastRecyclerView = null;
        if (view instanceof TabPerfectViewPager) {
            lastRecyclerView = ((TabPerfectViewPager.TabAdapter) ((ViewPager)view).getAdapter()).getCurrentNestedRecyclerView();
        }

        return lastRecyclerView;
    }

    private View getLastItem() {
        LayoutManager layoutManager = getLayoutManager();
        int lastCompletelyVisibleItemPosition = -1;

        // For a staggered grid it takes the first span's position when that is above 0, otherwise
        // the second span's, so it reads at least two entries from the array.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] poss = ((StaggeredGridLayoutManager)layoutManager).findLastCompletelyVisibleItemPositions(null);
            if (poss[0] > 0) {
                lastCompletelyVisibleItemPosition = poss[0];
            } else {
                lastCompletelyVisibleItemPosition = poss[1];
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
            // With no completely visible item, for example when the last card is taller than the
            // list, the last partly visible one is used instead.
            if (lastCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                lastCompletelyVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }
        }

        // Other layout managers and empty results leave -1, which gives null.
        if (lastCompletelyVisibleItemPosition < 0) {
            return null;
        }

        // The lookup is by layout position, so only an item that is currently laid out yields a
        // view.
        RecyclerView.ViewHolder viewHolder = findViewHolderForLayoutPosition(lastCompletelyVisibleItemPosition);
        return (viewHolder == null ? null : viewHolder.itemView);
    }

    /**
     * Zero when no adapter is set.
     */
    private int getCardCount() {
        int count = 0;
        Adapter adapter = getAdapter();
        if (adapter != null) {
            count = adapter.getItemCount();
        }
        return count;
    }
}
