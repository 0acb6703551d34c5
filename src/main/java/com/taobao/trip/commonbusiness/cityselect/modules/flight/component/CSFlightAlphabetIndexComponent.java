/*
 * Shows a titled grid of index letters inside the city list, and tapping a cell smooth-scrolls the
 * enclosing list to that cell's target position. onViewCreated builds the grid once, with 5
 * columns when isMultiList() is true and 7 otherwise, adds spacing and attaches the adapter.
 * onBindData hides the whole item unless the section's localTag is a non-empty List, then gives
 * that list to the adapter and refreshes it. The adapter creates a TopSmoothScroller while
 * creating holders and uses it on click with the parent recycler's layout manager.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.CSAlphabetIndexData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.ui.CityListFragment;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.List;

public class CSFlightAlphabetIndexComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {


    private IndexAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTitleView;

    @Override
    public void onViewCreated(@NonNull View itemView) {
        mTitleView = itemView.findViewById(R.id.citylist_title);
        mTitleView.setPadding(UIUtils.dip2px(12), mTitleView.getPaddingTop(), UIUtils.dip2px(12)
                , mTitleView.getPaddingBottom());
        mRecyclerView = itemView.findViewById(R.id.citylist_item_index_recyclerview);
        // The column count is read only here, so a change in isMultiList() after the view is
        // created does not change the grid.
        int spanCount = this.isMultiList()? 5: 7;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), spanCount, RecyclerView.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);
        final int finalSpanCount = spanCount;
        // Spreads itemMargin evenly across columns. With 5 columns and 15 px, columns 0 to 4 get
        // left/right of 0/12, 3/9, 6/6, 9/3 and 12/0. Every cell loses 12 px of width, and each
        // gap between neighbours is 15 px.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                outRect.left =(pos%finalSpanCount)*itemMargin/finalSpanCount;
                outRect.right = itemMargin-(pos%finalSpanCount+1)*itemMargin/finalSpanCount;
                // The first row (positions below the span count) gets no top offset, so the grid
                // starts flush under the title. Each later row is pushed down by itemMargin.
                if (pos >= finalSpanCount) {
                    outRect.top = itemMargin;
                } else {
                    outRect.top = 0;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new IndexAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData component, int position) {
        // A null section, a localTag that is not a List, or an empty list hides the title, the
        // grid and the item view itself. Each is set back to visible on the next non-empty bind,
        // because holders are reused.
        if (component == null || !(component.localTag instanceof List) ||
                ((List) component.localTag).size() <= 0) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.getLayoutParams();
            itemView.setVisibility(View.GONE);
            return;
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
            mTitleView.setText(component.title);
        }
        if (component.localTag instanceof List) {
            // The raw List is assigned unchecked, so its elements are taken to be
            // CSAlphabetIndexData when onBindViewHolder reads them.
            mAdapter.dataList = (List) component.localTag;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.zenvelix_citylist_bizitem_alphabet_index;
    }

    /**
     * Adapter over dataList; getItemCount treats a null list as empty.
     */
    class IndexAdapter extends RecyclerView.Adapter<IndexViewHolder> {

        private LayoutInflater mInflater;
        private List<CSAlphabetIndexData> dataList;
        /**
         * Stays null until the first onCreateViewHolder. A click can only come from a created
         * holder, so it is set by then.
         */
        private CityListFragment.TopSmoothScroller mSmoothScroller = null;

        @Override
        public void onBindViewHolder(IndexViewHolder holder, int position) {
            CSAlphabetIndexData data = null;
            // The range check leaves data null for an out-of-range position, and that cell is then
            // hidden like one with empty indexText.
            if(position>=0&&position<getItemCount()){
                data = dataList.get(position);
            }
            if (data == null||TextUtils.isEmpty(data.indexText)) {
                holder.itemView.setVisibility(View.GONE);
                return;
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.mTextView.setText(data.indexText);
            }
            final CSAlphabetIndexData finalData = data;
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Does nothing when there is no parent recycler. Otherwise it records the
                    // click with a key built from the position, e.g. "alphabetIndexGrid_3" for
                    // position 3, then scrolls to the cell's scrollIndex.
                    if(getParentRecycler()!=null){
                        CSUtils.uploadClickProps(v,getSpmC(),"alphabetIndexGrid_"+ position,mCSProxy);
                        mSmoothScroller.startScrollToPosition(getParentRecycler().getLayoutManager(), finalData.scrollIndex);
                    }
                }
            });
        }



        @Override
        public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int itype) {
            // The inflater is created once and reused. The scroller is replaced on every holder
            // creation, so clicks use the most recently created one.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(viewGroup.getContext());
            }
            mSmoothScroller = new CityListFragment.TopSmoothScroller(viewGroup.getContext());
            return new IndexViewHolder(mInflater.inflate(R.layout.zenvelix_citylist_indext_letter_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }
    }


    class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.citylist_indext_letter_item_text);
        }
    }

}
