/*
 * A ViewPager bound to a Tangram cell that shows one page per card group in the host's tab block.
 * Each cellInited call creates the adapter once, subscribes to "tab_click" bus events, links to
 * the host engine's RecyclerView when it is a NestedRecyclerView, sizes itself from that view and
 * applies any pending refresh. Page content is not built here: each page is the RecyclerView of
 * the ContainerEngine that the nested view returns for that index. Touch dispatch decides, per
 * gesture, whether the parent may intercept, but only once the nested view reports it has reached
 * the bottom.
 */
package com.alibaba.dinamicx.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.dinamicx.container.ContainerEngine;
import com.alibaba.dinamicx.nested.NestedRecyclerView;
import com.alibaba.dinamicx.tab.TabClickHandler;
import com.tmall.wireless.tangram3.TangramEngine;
import com.tmall.wireless.tangram3.eventbus.BusSupport;
import com.tmall.wireless.tangram3.eventbus.EventHandlerWrapper;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.tmall.wireless.tangram3.structure.view.ITangramViewLifeCycle;

public class TabPerfectViewPager extends ViewPager implements ITangramViewLifeCycle {

    public final String TAG = "TabPerfectViewPager";

    /**
     * Set by needRefresh() and consumed only on the next cellInited, which then notifies the
     * adapter and jumps to page 0.
     */
    private boolean needRefresh = false;
    /**
     * Starts at 0, so the pager is resized only after the nested view reports a nonzero tab height
     * or a different one.
     */
    private int tabHeight = 0;
    public TabCell tabCell;

    private BusSupport busSupport;

    private TabAdapter adapter;
    /**
     * Stays null when the host engine's RecyclerView is not a NestedRecyclerView; getTabEngine
     * then returns null and every page is an empty placeholder View.
     */
    private NestedRecyclerView nestedRecyclerView;

    public TabPerfectViewPager(@NonNull Context context) {
        super(context);
    }

    public void needRefresh() {
        needRefresh = true;
    }

    /**
     * Scrolls every tab's list back to position 0; a Throwable from one index is swallowed so the
     * loop still reaches the remaining tabs.
     */
    public void resetState() {
        if (adapter != null && adapter.getCount() != 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ContainerEngine builder = this.getTabEngine(i);
                try {
                    RecyclerView recyclerView = builder.getRecyclerView();
                    if (recyclerView == null) {
                        continue;
                    }
                    recyclerView.scrollToPosition(0);
                } catch (Throwable throwable) {

                }
            }
        }
    }

    @Override
    public void cellInited(BaseCell cell) {
        tabCell = (TabCell) cell;
        // The adapter and the tab_click handler are created together only on the first call, so
        // later calls neither replace the adapter nor register the handler again.
        if (adapter == null) {
            adapter = new TabAdapter(this);
            this.setAdapter(adapter);

            if (busSupport == null && tabCell.p != null) {
                busSupport = tabCell.p.a(BusSupport.class);
            }
            if (busSupport != null) {
                // A tab_click event moves to the given page with a smooth scroll.
                busSupport.a(new EventHandlerWrapper("tab_click", new TabClickHandler() {
                    @Override
                    public void onTabClick(int position) {
                        TabPerfectViewPager.this.setCurrentItem(position, true);
                    }
                }));
            }
        }


        // Keeps looking up the nested view until one is found, then registers this pager with it
        // as its tab container.
        if(nestedRecyclerView == null) {
            TangramEngine tangramEngine = cell.p;
            if (tangramEngine != null) {
                RecyclerView engineRecyclerView = tangramEngine.a();
                if(engineRecyclerView instanceof NestedRecyclerView) {
                    nestedRecyclerView = (NestedRecyclerView)engineRecyclerView;
                    nestedRecyclerView.setTabContainerView(this);
                }
            }
        }


        // Height fills the nested view below its top padding and the tabs, e.g. 2000 - 100 - 150 =
        // 1750 px; the shared page-change listener is attached in the same step.
        if(nestedRecyclerView != null && tabHeight != nestedRecyclerView.getTabHeight()) {
            tabHeight = nestedRecyclerView.getTabHeight();
            ViewPager.OnPageChangeListener onPageChangeListener = nestedRecyclerView.getPageChangeListener();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nestedRecyclerView.getHeight() - nestedRecyclerView.getPaddingTop() - tabHeight);
            this.setLayoutParams(params);
            if (onPageChangeListener != null) {
                this.addOnPageChangeListener(onPageChangeListener);
            }
        }

        // Refresh runs after the layout step, then the flag is cleared so the next bind doesn't
        // notify again.
        if (needRefresh && adapter != null) {
            adapter.notifyDataSetChanged();
            needRefresh = false;
            setCurrentItem(0);
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }

    public ContainerEngine getTabEngine(int index) {

        if (nestedRecyclerView != null) {
            return nestedRecyclerView.getTabEngine(index);
        }
        return null;
    }

    /**
     * Pages are the engines' RecyclerViews themselves, so instantiateItem returns the view as its
     * key and isViewFromObject compares by identity.
     */
    public class TabAdapter extends PagerAdapter {

        private ViewPager viewPager;

        public TabAdapter(@NonNull ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            // Zero pages while no cell is bound or it has no card groups.
            if(tabCell != null && tabCell.cardGroups != null) {
                return tabCell.cardGroups.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContainerEngine tab = TabPerfectViewPager.this.getTabEngine(position);
            if (tab == null) {
                return new View(container.getContext());
            } else {
                RecyclerView recyclerView = tab.getRecyclerView();
                // Turning off nested scrolling keeps the page list from dispatching nested-scroll
                // events to its ancestors.
                recyclerView.setNestedScrollingEnabled(false);
                // addView fails if the list still has a parent, so destroyItem must remove it
                // before the same page is instantiated again.
                container.addView(recyclerView);
                return recyclerView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public NestedRecyclerView getCurrentNestedRecyclerView() {
            int index = viewPager.getCurrentItem();
            ContainerEngine tab = TabPerfectViewPager.this.getTabEngine(index);
            // The cast assumes each engine's RecyclerView is a NestedRecyclerView; any other type
            // throws ClassCastException.
            return tab == null ? null : (NestedRecyclerView) tab.getRecyclerView();
        }
    }

//-----------------------------------------------------------------------------------

    /**
     * Manage touch event
     */
    private float lastX;
    /**
     * lastX and lastY hold the previous event's position so each MOVE adds only the distance
     * travelled since then.
     */
    private float lastY;
    // Tab滑动期间不再触发RecyclerView的滑动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the nested view is not at the bottom, nothing here changes and the event goes
        // straight to the ViewPager.
        ViewParent viewParent = getParent();
        if (viewParent != null && nestedRecyclerView != null && nestedRecyclerView.isReachBottom()) {
            // Interception is blocked at the start of every event; a vertical MOVE below can hand
            // it back to the parent.
            viewParent.requestDisallowInterceptTouchEvent(true);


            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Totals restart with each gesture so the direction is judged from this DOWN
                    // onward.
                    totalDx = totalDy = 0;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = ev.getX();
                    float y = ev.getY();
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    totalDx += dx;
                    totalDy += dy;
                    lastX = x;
                    lastY = y;
                    // Example: after moves totalling dx 10 and dy 4, 4 < 5 marks the gesture
                    // horizontal; with dy 6 instead, 6 >= 5 lets the parent intercept, and this
                    // check runs again on the next MOVE.
                    if (!horizontalIntent) {
                        // mostly horizontal movement keeps the parent from intercepting
                        if (totalDy < totalDx * 0.5) {
                            horizontalIntent = true;
                            viewParent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            horizontalIntent = false;
                            viewParent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    horizontalIntent = false;
                    break;
            }
        }
        // The ViewPager always gets the event, whatever interception was decided above.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sums of absolute per-event distances since DOWN, so a back-and-forth motion still counts in
     * full toward its axis.
     */
    private float totalDx;
    private float totalDy;
    /**
     * Starts false, so the first moves are evaluated; once set, it stays until UP or CANCEL clears it.
     */
    private boolean horizontalIntent = false;
}
