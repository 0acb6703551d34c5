/*
 * Wraps a ListView and, on each of its scroll callbacks, keeps the header of the section at the
 * top pinned over the rows. The section comes from the BaseSectionAdapter behind the list,
 * unwrapped from HeaderViewListAdapter when the list has header or footer rows. The pinned view is
 * added after the list, so it draws on top; it is swapped only when the section changes, hidden
 * when the top row belongs to no section or shows its own header fully, and slid up by the next
 * header as it arrives.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taobao.trip.commonui.adapter.BaseSectionAdapter;

/**
 * A list whose adapter is a BaseSectionAdapter, for a RefreshViewLayout: the header of the section
 * at the top stays pinned above the rows while they scroll, and is pushed up by the next header.
 */
public class RefreshSectionListView extends FrameLayout implements AbsListView.OnScrollListener {

    private final ListView listView;
    private View pinnedView;
    /**
     * -1 until a section has been pinned.
     */
    private int pinnedSection = -1;

    public RefreshSectionListView(Context context, ListView listView) {
        super(context);
        this.listView = listView;
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A ListView keeps a single scroll listener, so setting another on it later stops the
        // pinning.
        listView.setOnScrollListener(this);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Adds a view below the last row.
     */
    public void addFooterRefreshView(View view) {
        listView.addFooterView(view);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Lets a parent such as RefreshViewLayout see whether the list itself is at its top or
        // bottom.
        return listView.canScrollVertically(direction);
    }

    private BaseSectionAdapter getSectionAdapter() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof BaseSectionAdapter ? (BaseSectionAdapter) adapter : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        BaseSectionAdapter adapter = getSectionAdapter();
        // Negative while the list's own header rows are at the top, which hides the pinned view.
        int position = firstVisibleItem - listView.getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= adapter.getCount() || visibleItemCount == 0) {
            hidePinned();
            return;
        }
        int section = adapter.getSectionForPosition(position);
        if (section < 0) {
            hidePinned();
            return;
        }
        View first = listView.getChildAt(0);
        if (adapter.isSectionHeader(position) && first != null && first.getTop() >= 0) {
            // The section's own header is fully in view: nothing needs pinning.
            hidePinned();
            return;
        }
        if (pinnedView == null || section != pinnedSection) {
            // The previous pinned view is offered for reuse; when the adapter hands it back, it
            // stays in place as a child.
            View sectionView = adapter.getSectionView(pinnedView, section);
            if (sectionView != pinnedView) {
                if (pinnedView != null) {
                    removeView(pinnedView);
                }
                pinnedView = sectionView;
                addView(pinnedView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            pinnedSection = section;
        }
        pinnedView.setVisibility(VISIBLE);
        // The next section's header pushes the pinned one up as it reaches it.
        float translation = 0;
        // List position of the next section's header and its index among the visible children; it
        // only counts when that section exists and the header is on screen.
        int nextHeader = adapter.getPositionForSection(section + 1) + listView.getHeaderViewsCount();
        int childIndex = nextHeader - firstVisibleItem;
        if (section + 1 < adapter.getSectionCount() && childIndex >= 0 && childIndex < listView.getChildCount()) {
            int nextTop = listView.getChildAt(childIndex).getTop();
            int height = pinnedView.getHeight();
            // With a pinned view 60 px tall and the next header's top at 40, the pinned view moves
            // up 20 px; at 60 or more it stays put.
            if (height > 0 && nextTop < height) {
                translation = nextTop - height;
            }
        }
        pinnedView.setTranslationY(translation);
    }

    private void hidePinned() {
        if (pinnedView != null) {
            pinnedView.setVisibility(GONE);
        }
    }
}
