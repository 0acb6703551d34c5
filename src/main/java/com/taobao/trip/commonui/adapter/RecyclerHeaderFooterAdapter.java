/*
 * Wraps subclass content in a RecyclerView adapter with header and footer rows: flat positions are
 * split as headers first, then getContentItemCount() content rows, then footers, and content
 * positions reach the subclass with the header count removed. Header and footer rows share one
 * holder class whose FrameLayout is filled at bind time with the stored view for that position.
 * Adding or removing a header or footer refreshes the whole list.
 */
package com.taobao.trip.commonui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with header views before its content items and footer views after them.
 * Subclasses give the content; its positions start at 0 after the headers. Headers and footers
 * take a whole row in grid and staggered layouts.
 */
public abstract class RecyclerHeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types kept for header and footer rows; content types must differ from them.
     */
    public static final int ITEM_TYPE_HEADER = 0xFFFF6FFF;
    /**
     * Both reserved values are checked in getItemViewType, onCreateViewHolder, onBindViewHolder
     * and the span lookup alike.
     */
    public static final int ITEM_TYPE_FOOTER = 0xFFFF6FFE;

    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();

    public RecyclerHeaderFooterAdapter(RecyclerView recyclerView) {
        // The span lookup is only installed when a GridLayoutManager is already set on the view
        // before this adapter is built; a grid layout manager set later gets no full-width headers
        // from here.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Header and footer rows take all spans and each content row takes one, so
                    // content rows cannot choose their own span size here.
                    return type == ITEM_TYPE_HEADER || type == ITEM_TYPE_FOOTER ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public abstract int getContentItemCount();

    public int getContentItemViewType(int position) {
        return 0;
    }

    public abstract void onBindContentViewHolder(VH holder, int position);

    public abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    public void addHeaderView(View view) {
        // Null and a view already listed are ignored, so one view never appears twice.
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footerViews.contains(view)) {
            footerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        // For example 2 headers, 5 content items and 1 footer give 8 rows.
        return getHeaderViewCount() + getContentItemCount() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewCount()) {
            return ITEM_TYPE_HEADER;
        }
        // With those counts positions 0 and 1 are headers, 2 to 6 are content (position 3 is
        // content position 1) and 7 is footer 0.
        if (position >= getHeaderViewCount() + getContentItemCount()) {
            return ITEM_TYPE_FOOTER;
        }
        return getContentItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER || viewType == ITEM_TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            ViewGroup.LayoutParams params;
            if (parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // In a staggered grid the full span must sit on the holder's own layout params for
                // the row to cross all columns.
                StaggeredGridLayoutManager.LayoutParams staggered = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                staggered.setFullSpan(true);
                params = staggered;
            } else {
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            container.setLayoutParams(params);
            return new HeaderFooterHolder(container);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ITEM_TYPE_HEADER || type == ITEM_TYPE_FOOTER) {
            // A header's index is its position; a footer's is position minus the header and
            // content counts.
            View view = type == ITEM_TYPE_HEADER ? headerViews.get(position)
                    : footerViews.get(position - getHeaderViewCount() - getContentItemCount());
            FrameLayout container = (FrameLayout) holder.itemView;
            // A view can have only one parent, so it is detached from any earlier container,
            // perhaps a holder now showing another position, and a recycled container is emptied
            // first so it holds just this view.
            if (view.getParent() != container) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.removeAllViews();
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        // Content holders are cast to VH unchecked, so onCreateContentViewHolder must return a VH
        // for every content type.
        onBindContentViewHolder((VH) holder, position - getHeaderViewCount());
    }

    private static class HeaderFooterHolder extends RecyclerView.ViewHolder {
        HeaderFooterHolder(View itemView) {
            super(itemView);
        }
    }
}
