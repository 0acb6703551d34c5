/*
 * Serves the tabs of a ViewPager, each showing a two-column staggered list, while keeping at most
 * three list views. Tab position p always uses slot p % 3, so when a new tab needs a slot's view,
 * that view is taken from its previous tab and attached again. instantiateItem fills the view from
 * the tab's TabModel or asks the ZenvelixGuessLikeView to load the tab, and addListData and
 * refreshData push loaded items into views near the current tab. realPosition and positionList
 * track which tab each view shows and the order of views in the container, and scroll positions
 * are saved per tab id and restored after each attach. Until setTabDataList supplies the tabs,
 * getCount is 0.
 */
package com.taobao.trip.commonbusiness.guesslike.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.commonbusiness.guesslike.ZenvelixGuessLikeView;
import com.taobao.trip.commonbusiness.guesslike.GuessLikeDataConverter;
import com.taobao.trip.commonbusiness.guesslike.data.TabModel;
import com.taobao.trip.commonbusiness.guesslike.data.net.GuessLikeData;
import com.taobao.trip.commonbusiness.guesslike.view.GuessLikeZenvelixTabLayout;
import com.taobao.trip.commonbusiness.guesslike.view.NestedRecyclerView;
import com.taobao.trip.commonbusiness.guesslike.view.NestedRefreshScrollView;
import com.taobao.trip.commonbusiness.guesslike.view.NestedStaggeredGridLayoutManager;
import com.taobao.trip.commonbusiness.guesslike.view.StaggeredDividerItemDecoration;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GuessLikePageAdapter extends PagerAdapter implements GuessLikeZenvelixTabLayout.GuessLikeTabText {

    /**
     * Number of list views kept; positions 0, 3 and 6 all share slot 0.
     */
    private final static int MAX_SIZE = 3;
    private ZenvelixGuessLikeView mGuessLikeView;
    private List<TabModel> tabDataList;//实际值来源

    /**
     * Slot index (position % MAX_SIZE) to the view created for it.
     */
    private SparseArray<NestedRecyclerView> pages = new SparseArray<>(MAX_SIZE);
    /**
     * Tab positions whose views are attached to the container, kept ascending so insertion order
     * matches child order.
     */
    private LinkedList<Integer> positionList = new LinkedList<>();
    /**
     * View to the boxed tab position it currently shows; instantiateItem returns that same object.
     */
    private Map<RecyclerView, Integer> realPosition = new HashMap<>(MAX_SIZE);
    /**
     * Tab id to its first visible item position; offsets holds the matching pixel top of that
     * item.
     */
    private Map<String, Integer> scrollToPosition = new HashMap<>(32);
    private Map<String, Integer> offsets = new HashMap<>(32);

    private GuessLikeDataConverter mDataConverter;
    private ViewPager mViewPager;
    private NestedRefreshScrollView mNestedScrollView;
    private Context mContext;

    public GuessLikePageAdapter(ViewPager parent, ZenvelixGuessLikeView parentView, GuessLikeDataConverter dataConverter) {
        mContext = parent.getContext();
        mGuessLikeView = parentView;
        mDataConverter = dataConverter;
        mViewPager = parent;
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        // Selecting a tab whose model has no items requests that tab's data.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabModel tabData = getTabData(position);
                if (tabData == null || tabData.dataList == null || tabData.dataList.size() == 0) {
                    String tabId = getTabId(position);
                    mGuessLikeView.requestTabData(tabId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns null for a slot that has no view yet.
     */
    private NestedRecyclerView getPageView(int position) {
        return mViewPager != null && position >= 0 && position <= pages.size() ? pages.get(position) : null;
    }

    private String getTabId(int position) {
        TabModel tabData = getTabData(position);
        return tabData != null ? tabData.id : null;
    }

    /**
     * Reads the first visible item of the first span and its top edge, e.g. item 6 at top -40 is
     * later restored by scrolling to 6 with offset -40; the layout manager must be a
     * StaggeredGridLayoutManager.
     */
    private void saveScrollPosition(RecyclerView recyclerView, String tabId) {
        int[] positions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
        scrollToPosition.put(tabId, positions[0]);
        View firstView = recyclerView.getLayoutManager().findViewByPosition(positions[0]);
        offsets.put(tabId, firstView != null ? firstView.getTop() : 0);
    }

    /**
     * Only the first tab whose id equals topicId is updated; if none matches, the items are
     * dropped.
     */
    public void addListData(String topicId, List<GuessLikeData.ItemData> itemData, String columnId) {
        for (int i = 0; i < getCount(); i++) {
            TabModel tabData = getTabData(i);
            if (tabData != null && TextUtils.equals(topicId, tabData.id)) {
                tabData.dataList = mDataConverter.convertListData(itemData, columnId, i);
                refreshData(i);
                return;
            }
        }
    }

    /**
     * Resets saved positions and scrolls every known page view back to the top.
     */
    public void clearAllOffset() {
        scrollToPosition.clear();
        offsets.clear();
        Iterator<RecyclerView> iterator = realPosition.keySet().iterator();
        while (iterator.hasNext()) {
            RecyclerView next = iterator.next();
            if (next != null) {
                next.scrollToPosition(0);
            }
        }
    }

    /**
     * Returns -1 when no tab has this id.
     */
    public int findTabIdIndex(String queryTabId) {
        for (int i = 0; i < getCount(); i++) {
            TabModel tabData = getTabData(i);
            if (tabData != null && TextUtils.equals(queryTabId, tabData.id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return tabDataList == null ? 0 : tabDataList.size();
    }

    /**
     * Maps the current item to its slot, since views are stored by slot rather than by position.
     */
    public NestedRecyclerView getCurrentView() {
        return getPageView(mViewPager.getCurrentItem() % MAX_SIZE);
    }

    @Override
    public TabModel getTabData(int position) {
        return position > -1 && position < getCount() ? tabDataList.get(position) : null;
    }

    @Override
    public String getTabText(int position) {
        TabModel tabData = getTabData(position);
        return tabData != null ? tabData.title : null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final String tabId = getTabId(position);
        // Slot for this position; the view found there may still show another tab.
        int index = position % MAX_SIZE;
        NestedRecyclerView recyclerOld = getPageView(index);
        NestedRecyclerView recyclerView;
        // one boxed instance, since isViewFromObject compares by reference
        Integer positionObject = position;
        // An empty slot gets a new view with its own list adapter, registered in pages and
        // realPosition.
        if (recyclerOld == null) {
            recyclerView = new NestedRecyclerView(mContext);
            recyclerOld = recyclerView;
            recyclerOld.setClipToPadding(false);
            recyclerOld.setPadding(UIUtils.dip2px(4.5f), 0, UIUtils.dip2px(4.5f), 0);
            recyclerOld.addOnScrollListener(mScrollListener);
            recyclerOld.setItemAnimator(null);
            recyclerOld.addItemDecoration(new StaggeredDividerItemDecoration(UIUtils.dip2px(4.5f)));
            StaggeredGridLayoutManager layoutManager = new NestedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            // The scroll view is captured only here, so setNestedScrollView must run before the
            // slot is first filled.
            recyclerOld.setParentScrollerView(mNestedScrollView);
            recyclerOld.setLayoutManager(layoutManager);
            recyclerOld.setNestedScrollingEnabled(false);
            recyclerOld.setFocusable(false);
            recyclerOld.setFocusableInTouchMode(false);
            recyclerOld.setOverScrollMode(View.OVER_SCROLL_NEVER);
            ViewGroup.LayoutParams params = recyclerOld.getLayoutParams();
            if (params == null) {
                recyclerOld.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            recyclerOld.setAdapter(new GuessLikeListAdapter(mContext, recyclerOld));
            recyclerOld.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.put(index, recyclerView);
            realPosition.put(recyclerView, positionObject);
        } else {
            recyclerView = recyclerOld;
        }

        TabModel tabModel = getTabData(position);
        // A tab with items is shown at once; otherwise the list is cleared, shows loading and the
        // tab's data is requested.
        if (tabModel != null && tabModel.dataList != null && tabModel.dataList.size() > 0) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof GuessLikeListAdapter) {
                ((GuessLikeListAdapter) adapter).setData(tabModel.dataList);
            }
            recyclerView.getLoadView().onRefreshComplete();
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof GuessLikeListAdapter) {
                ((GuessLikeListAdapter) adapter).setData(null);
            }
            recyclerView.getLoadView().onRefreshing();
            mGuessLikeView.requestTabData(tabId);
        }
        //已经存在就不走通用流程
        if (positionList.contains(positionObject)) return positionObject;
        //每次调用，都需要修改Map数据
        Integer old = realPosition.get(recyclerView);
        // old is the position this view showed before; for a view just created it equals
        // positionObject.
        realPosition.put(recyclerView, positionObject);
        // Removes by value (the Integer overload), not by index.
        positionList.remove(old);
        //真正实现进队列的排序增加
        int minPosition = positionList.size() > 0 ? positionList.get(0) : -1, nextPosition = positionList.size() > 1 ? positionList.get(1) : -1, childIndex;
        if (position < minPosition) {
            positionList.add(0, positionObject);
            childIndex = 0;
        } else if (position > minPosition && position < nextPosition) {
            positionList.add(1, positionObject);
            childIndex = 1;
        } else {
            positionList.add(positionObject);
            childIndex = -1;
        }
        //保存当前浏览位置
        if (recyclerView.getParent() != null) {
            // The view still holds the old tab, so its scroll is saved under that tab's id before
            // detaching; old may now lie past a shrunk tab list.
            if (old < tabDataList.size()) {
                saveScrollPosition(recyclerView, getTabId(old));
            }
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }
        // Inserting at childIndex keeps the container's children in tab order.
        container.addView(recyclerView, childIndex);

        // Posted so the restore runs after the new data is laid out; a tab with no saved entry
        // starts at item 0, offset 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollToPosition.get(tabId) == null ? 0 : scrollToPosition.get(tabId), offsets.get(tabId) != null ? offsets.get(tabId) : 0);
            }
        });
        return positionObject;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A view missing from realPosition yields null and so never matches.
        return realPosition.get(view) == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //不在这里销毁，排序时已经移除了
    }

    /**
     * No tab shows a red dot.
     */
    public boolean showReadPoint(int position) {
        return false;
    }

    public void refreshData(int position) {
        // Looks up the view by slot; with no view yet, nothing happens.
        if (position > -1 && position < getCount() && Math.abs(mViewPager.getCurrentItem() - position) <= 1) {//只处理当前选中以及前后一个
            NestedRecyclerView recyclerView = getPageView(position % MAX_SIZE);
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof GuessLikeListAdapter) {
                    GuessLikeListAdapter listAdapter = ((GuessLikeListAdapter) adapter);
                    final TabModel tabData = getTabData(position);
                    // Without items, the list is cleared and a failure message shown; if the tab
                    // model exists, tapping the message shows loading and requests that tab again.
                    if (tabData != null && tabData.dataList != null && tabData.dataList.size() > 0) {//有数据完成，否则重试
                        listAdapter.setData(tabData.dataList);
                        recyclerView.getLoadView().onRefreshComplete();
                    } else {
                        listAdapter.setData(null);
                        if (tabData != null) {
                            recyclerView.getLoadView().onRefreshFiled("加载失败，点击重试");
                            // Replaces any earlier retry listener on the same load view.
                            recyclerView.getLoadView().getContentView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    recyclerView.getLoadView().onRefreshing();
                                    mGuessLikeView.requestTabData(tabData.id);
                                }
                            });
                        } else {
                            recyclerView.getLoadView().onRefreshFiled("加载失败");
                        }
                    }

                }
            }
        }
    }

    /**
     * One listener is shared by all page views; realPosition tells which tab a given view shows.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Each scroll state change saves the position, so leaving a tab keeps its last place.
            super.onScrollStateChanged(recyclerView, newState);
            // Saved under the id of the tab this view now shows.
            saveScrollPosition(recyclerView, getTabId(realPosition.get(recyclerView)));
            // With GAP_HANDLING_NONE the manager doesn't fix gaps by itself, so span assignments
            // are recomputed here.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                //重新计算各item的span分配
                ((StaggeredGridLayoutManager) layoutManager).invalidateSpanAssignments();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Views already created keep the scroll view they got when created.
     */
    public void setNestedScrollView(NestedRefreshScrollView scrollView) {
        mNestedScrollView = scrollView;
    }

    public void setTabDataList(List<GuessLikeData.TabData> tabDataList, String columnId) {
        // Jumps to the first tab before swapping the list, then fills pages 0 and 1 directly. Saved
        // scroll positions are kept; clearAllOffset clears them.
        mViewPager.setCurrentItem(0, false);
        // The converter builds the TabModel list used by all lookups.
        this.tabDataList = mDataConverter.convertTabData(tabDataList, columnId);
        notifyDataSetChanged();
        // These refreshes only reach slots that already have views; on the first call pages are
        // still empty and instantiateItem loads the tabs.
        refreshData(0);
        refreshData(1);
    }

}
