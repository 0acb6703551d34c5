/*
 * Wraps the content adapter with header and footer views kept in two lists, laid out as headers
 * first, then content items, then footers. The item count is the sum of all three. View-type
 * lookup and binding subtract the header count before delegating to the superclass, and footers
 * are indexed after both the headers and the content. Every header shares one reserved view type
 * and every footer another, each backed by a LinearLayout holder; the real view is moved into that
 * holder at bind time and made full width in grid and staggered layouts. A layout manager must be
 * set on the RecyclerView before this adapter is constructed.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.trip.gemini.GeminiRecyclerAdapter;
import com.taobao.trip.gemini.IGeminiViewModel;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixRecyclerAdapter extends GeminiRecyclerAdapter {
    /**
     * Reserved view types; a content item whose type equals either value would be treated as a
     * header or footer row.
     */
    public static final int ITEM_TYPE_HEADER = 0xFFFF6FFF;
    public static final int ITEM_TYPE_FOOTER = 0xFFFF6FFE;

    private List<View> mHeaderViewList;
    private List<View> mFooterViewList;

    public ZenvelixRecyclerAdapter(RecyclerView view) {
        super(view.getContext());
        // The constructor reads the layout manager to install the span lookup, so one set
        // afterwards never gets that lookup.
        if (view.getLayoutManager() == null) {
            throw new RuntimeException("需要先设置LayoutManager");
        }

        if (view.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) view.getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer rows take the full row. For example, with a span count of
                    // 3, a header returns 3 and a content item returns 1.
                    return getItemViewType(position) == ITEM_TYPE_HEADER || getItemViewType(position) == ITEM_TYPE_FOOTER ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

    }

    public void addFooterView(View v) {
        addFooterView(-1, v);
    }

    public void addHeaderView(View v) {
        addHeaderView(-1, v);
    }

    /**
     * 添加头部view
     *
     * @param position position小于0时等同于{@link #addHeaderView(View)}
     * @param v
     */
    public void addHeaderView(int position, View v) {
        if (v == null) {
            return;
        }
        if (mHeaderViewList == null) {
            mHeaderViewList = new ArrayList<>();
        }
        if (mHeaderViewList.contains(v)) {
            return;
        }

        // Null and already-present views are ignored above. A position outside [0, size) appends:
        // with 2 headers, position 5 or -1 adds at index 2.
        if (position > -1 && position < mHeaderViewList.size()) {
            mHeaderViewList.add(position, v);
        } else {
            mHeaderViewList.add(v);
        }
        // A full refresh is used because every later position, content and footers included,
        // shifts by one.
        notifyDataSetChanged();
    }


    /**
     * 添加尾部view
     *
     * @param position position小于0时等同于{@link #addFooterView(View)}
     * @param v
     */
    public void addFooterView(int position, View v) {
        if (v == null) {
            return;
        }
        if (mFooterViewList == null) {
            mFooterViewList = new ArrayList<>();
        }
        if (mFooterViewList.contains(v)) {
            return;
        }

        // Same rules as for headers: null and duplicates are ignored, and an out-of-range position
        // appends.
        if (position > -1 && position < mFooterViewList.size()) {
            mFooterViewList.add(position, v);
        } else {
            mFooterViewList.add(v);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes a position already stripped of the header offset and asks the superclass for the
     * content type.
     */
    public int getContentItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public int getFooterViewCount() {
        return mFooterViewList == null ? 0 : mFooterViewList.size();
    }

    /**
     * Returns null until the first footer is added, and edits made through the returned list do
     * not notify the adapter.
     */
    public List<View> getFooterViewList() {
        return mFooterViewList;
    }

    public List<View> getHeadViewList() {
        return mHeaderViewList;
    }

    public int getHeaderViewCount() {
        return mHeaderViewList == null ? 0 : mHeaderViewList.size();
    }

    @Override
    public final int getItemCount() {
        // For example, 2 headers, 10 content items and 1 footer give 13.
        return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // With 2 headers and 10 content items, positions 0–1 are headers, 2–11 map to content 0–9,
        // and 12 onward are footers.
        if (position < getHeaderViewCount()) {
            return ITEM_TYPE_HEADER;
        } else if (position >= getHeaderViewCount() + super.getItemCount()) {
            return ITEM_TYPE_FOOTER;
        } else {
            return getContentItemViewType(position - getHeaderViewCount());
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (getItemViewType(pos) == ITEM_TYPE_HEADER) {
            HeaderFooterViewHolder holder = (HeaderFooterViewHolder) viewHolder;
            // Header positions equal list indices because headers come first.
            View view = mHeaderViewList.get(pos);
            // A view can have only one parent, and after recycling it may still sit in another
            // holder's container, so it is detached first; otherwise addView throws
            // IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.mContentViewContainer.removeAllViews();
            holder.mContentViewContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (getItemViewType(pos) == ITEM_TYPE_FOOTER) {
            HeaderFooterViewHolder holder = (HeaderFooterViewHolder) viewHolder;
            // For example, with 2 headers and 10 content items, position 12 maps to footer index
            // 12 - 2 - 10 = 0.
            View view = mFooterViewList.get(pos - getHeaderViewCount() - super.getItemCount());
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.mContentViewContainer.removeAllViews();
            holder.mContentViewContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Content holders are bound with the position shifted back by the header count.
            super.onBindViewHolder(viewHolder, pos - getHeaderViewCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_HEADER || viewType == ITEM_TYPE_FOOTER) {
            // A bare LinearLayout acts as the container; the actual header or footer view is
            // inserted at bind time.
            holder = new HeaderFooterViewHolder(new LinearLayout(parent.getContext()));

            // The parent must be a ZenvelixIRefreshRecyclerView for this cast to succeed.
            if (((ZenvelixIRefreshRecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Full span makes the row cross all columns in a staggered grid, which has no span
                // lookup like the one installed for GridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                // Plain full-width params for linear and grid managers; grid width across spans
                // comes from the span lookup.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(layoutParams);
            }

        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void setDataSet(List<IGeminiViewModel> dataSet) {
        super.setDataSet(dataSet);
    }

    /**
     * Holder whose item view is itself the container, so onBindViewHolder can clear it and add the
     * current view.
     */
    private class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mContentViewContainer;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            mContentViewContainer = (LinearLayout) itemView;
        }
    }


}
