/*
 * Shows a titled grid of index entries inside a component whose host list is itself a
 * RecyclerView. onViewCreated builds the inner grid, its spacing and its adapter, and onBindData
 * then sets the title and hands the section's localTag list to that adapter. Tapping an entry
 * scrolls the parent RecyclerView so that the entry's scrollIndex position comes to the top.
 * onViewCreated must run before onBindData, because the title view and the adapter are only
 * assigned there.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.CSAlphabetIndexData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.ui.CityListFragment;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSAlphabetIndexComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private IndexAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.zenvelix_cs_alphabet_index_layout;
    }

    /**
     * The grid is only refreshed when localTag is a List. Any other value, null included, leaves
     * the adapter showing whatever list it had before.
     */
    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        mTitleView.setText(data.title);

        Object item = data.localTag;
        if (item instanceof List) {
            // The cast is unchecked. Entries that turn out not to be CSAlphabetIndexData would
            // only fail later, inside onBindViewHolder.
            mAdapter.dataList = (List<CSAlphabetIndexData>) item;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View itemView) {
        mTitleView = itemView.findViewById(R.id.zenvelix_cs_index_title);
        mTitleView.setPadding(UIUtils.dip2px(12f), mTitleView.getPaddingTop(), UIUtils.dip2px(12f), mTitleView.getPaddingBottom());
        // The "bus" business type gets a 15sp title and every other type gets 14sp. setTextSize
        // with a single float argument uses sp units.
        if (mCSProxy.getBizType().equals("bus")) {
            mTitleView.setTextSize(15f);
        } else {
            mTitleView.setTextSize(14f);
        }
        mRecyclerView = itemView.findViewById(R.id.zenvelix_cs_index_recycler);
        // A multi-list layout has narrower room, so it uses 5 columns instead of 7.
        final int spanCount;
        if (isMultiList())
            spanCount = 5;
        else
            spanCount = 7;
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), spanCount, RecyclerView.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6f);
        // Splits the horizontal gap so that each cell gives up the same total width and the outer
        // edges stay flush. With 7 columns and a margin of 14px (integer division), column 0 gets
        // left 0 and right 12, column 1 gets 2 and 10, and column 6 gets 12 and 0, so every column
        // loses 12px in total.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                outRect.left = column * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
                // Only rows after the first get a top gap, so the grid starts flush under the
                // title.
                if (position >= spanCount) {
                    outRect.top = itemMargin;
                } else {
                    outRect.top = 0;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new IndexAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public IndexViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.zenvelix_cs_index_item_tv);
        }
    }

    /**
     * The list stays null until onBindData supplies one, and until then the grid shows nothing.
     */
    class IndexAdapter extends RecyclerView.Adapter<IndexViewHolder> {
        private LayoutInflater mInflater;
        private List<CSAlphabetIndexData> dataList;

        private CityListFragment.TopSmoothScroller mSmoothScroller = null;

        @Override
        public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            // A new scroller replaces the field each time a holder is created. The click handlers
            // read the field when tapped, so every tap uses the one created last.
            mSmoothScroller = new CityListFragment.TopSmoothScroller(parent.getContext());
            return new IndexViewHolder(mInflater.inflate(R.layout.zenvelix_cs_alphabet_index_text_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(IndexViewHolder holder, int position) {
            // Positions outside the list, and entries with empty indexText, are hidden with GONE
            // rather than left showing an old label from a recycled view.
            final CSAlphabetIndexData itemData = (position >= 0 && position < getItemCount()) ? dataList.get(position) : null;
            if (itemData != null && !TextUtils.isEmpty(itemData.indexText)) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.mTextView.setText(itemData.indexText);
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The tap does nothing when there is no parent list to scroll. Otherwise
                        // it reports the tap as "alphabetIndexGrid_" plus the bound position, so
                        // the entry at position 3 reports "alphabetIndexGrid_3", and then scrolls
                        // the parent.
                        if (getParentRecycler() != null) {
                            CSUtils.uploadClickProps(v, getSpmC(), new StringBuilder("alphabetIndexGrid_").append(position).toString(), mCSProxy);
                            mSmoothScroller.startScrollToPosition(getParentRecycler().getLayoutManager(), itemData.scrollIndex);
                        }
                    }
                });
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    holder.itemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.zenvelix_cs_bg_alphabet_index_bus));
                } else {
                    holder.itemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.zenvelix_cs_bg_alphabet_index));
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no cells before any data arrives.
            return dataList == null ? 0 : dataList.size();
        }
    }
}
