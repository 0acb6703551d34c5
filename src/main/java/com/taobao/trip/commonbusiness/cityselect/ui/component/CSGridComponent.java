/*
 * Renders one city section as an optional title above a grid of city cells, where a section
 * limited by maxLine ends in a "more" cell that lifts the limit. onViewCreated builds the grid
 * once: 3 or 4 columns depending on isMultiList, spacing decoration, span lookup and the inner
 * GridAdapter. onBindData hides the component for rows past the limit, otherwise sets title
 * visibility and margins and passes the section to the adapter. GridAdapter caps the cell count,
 * binds the last allowed cell as "more", and binds other cells with selection state, tags and a
 * click that reports and forwards the city to mCSProxy. getMaxNumOffset, getItemDecoration and
 * getSpanSizeLookup are the hooks subclasses can override.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData.CitySectionData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSGridComponent extends CSBaseComponent<CitySectionData> {

    protected TextView mTitleView;
    protected RecyclerView mRecyclerView;
    protected GridAdapter mGridAdapter;
    protected String mGroupTitle;

    /**
     * Subtracted from maxLine * spanCount in getMaxItemCount, so a positive value shortens the
     * capped grid by that many cells.
     */
    protected int getMaxNumOffset() {
        return 0;
    }

    /**
     * Splits the total horizontal gap between columns so every cell loses the same width. With
     * spanNum 4 and margin 12 px, columns 0 to 3 get left/right of 0/9, 3/6, 6/3 and 9/0, each
     * totalling 9. The column is taken as position % spanNum, which holds only while each item
     * spans one column, as with the default lookup.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanNum, final int margin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                outRect.left = (childAdapterPosition % spanNum) * margin / spanNum;
                outRect.right = margin - (childAdapterPosition % spanNum + 1) * margin / spanNum;
            }
        };
    }

    /**
     * Every cell takes one span here; a subclass lookup with wider cells also breaks the column
     * arithmetic in getItemDecoration.
     */
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int spanNum) {
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cs_grid_component;
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        // The bus business type gets a 15sp title, all others 14sp.
        mTitleView = findViewById(R.id.cs_city_group_title);
        if (mCSProxy.getBizType().equals("bus")){
            mTitleView.setTextSize(15);
        }else{
            mTitleView.setTextSize(14);
        }
        mRecyclerView = findViewById(R.id.cs_city_group_content);
        // The same spanCount feeds the layout manager, the decoration and the adapter, so the
        // "more" cell position and the column spacing stay consistent.
        int spanCount = isMultiList() ? 3 : 4;
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = getSpanSizeLookup(spanCount);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        // 6dp in pixels is the total horizontal gap per row, shared out by the decoration.
        int margin = UIUtils.dip2px(6.0f);
        mRecyclerView.addItemDecoration(getItemDecoration(spanCount, margin));
        mRecyclerView.setLayoutManager(layoutManager);

        mGridAdapter = new GridAdapter();
        // Enables the "more" cell; subclasses can turn it off after calling this method.
        mGridAdapter.setNeedExpand(true);
        mGridAdapter.setSpanCount(spanCount);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onBindData(CitySectionData data, int position) {
        if (data == null) {
            return;
        }
        // A maxLine of -1 means no limit. Otherwise a row whose realLine has reached maxLine lies
        // beyond the limit and is hidden entirely, e.g. with maxLine 2 the rows with realLine 2
        // and above disappear until the "more" click sets maxLine to -1.
        if (data.maxLine != -1 && data.realLine >= data.maxLine) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            // Views are recycled, so a row hidden by an earlier bind must be made visible again
            // here.
            mTitleView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With no title the grid sits flush at the top; with a title it gets a 12dp gap below it.
        if (TextUtils.isEmpty(data.title)) {
            mTitleView.setVisibility(View.GONE);
            layoutParams.topMargin = UIUtils.dip2px(0.0f);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = UIUtils.dip2px(12.0f);
        }

        // The last row, or the last row still shown under the limit (realLine == maxLine - 1),
        // gets 24dp of space below to separate it from the next section.
        if (data.isLastLine || data.realLine == data.maxLine - 1) {
            layoutParams.bottomMargin = UIUtils.dip2px(24.0f);
        } else {
            layoutParams.bottomMargin = UIUtils.dip2px(0.0f);
        }
        mRecyclerView.setLayoutParams(layoutParams);
        // The adapter holds the section object itself, so a later change to its maxLine shows up
        // on the next notifyDataSetChanged.
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }


    /**
     * Adapter for the cells of one section. It reads mCitySectionData, mCSProxy and mGroupTitle of
     * the enclosing component, so one section is bound at a time and the component must be bound
     * before the adapter is asked for items.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {

        private LayoutInflater mInflater;
        private CitySectionData mCitySectionData;
        private int spanCount = 4;
        private boolean needExpand = false;

        protected GridAdapter() {

        }

        // Number of cells allowed by maxLine; the last one is used as the "more" button.
        private int getMaxItemCount() {
            // With maxLine 2 and spanCount 4 this gives 8 cells, the 8th (position 7) being the
            // "more" cell. With maxLine -1 the result is negative, so callers only use it after
            // checking maxLine > 0.
            int maxLine = mCitySectionData != null ? mCitySectionData.maxLine : -1;
            return maxLine * spanCount - getMaxNumOffset();
        }

        @Override
        public int getItemCount() {
            List<?> list = mCitySectionData != null ? mCitySectionData.data : null;
            int count = list == null ? 0 : list.size();
            // A positive maxLine caps the count, e.g. 10 cities with a limit of 8 cells show 8.
            // Otherwise every entry is shown and an empty or null list gives 0.
            boolean expandEnable = (mCitySectionData != null ? mCitySectionData.maxLine : -1) > 0;
            if (expandEnable) {
                return Math.min(count, getMaxItemCount());
            } else {
                return count;
            }
        }

        public CityEntryData getData(int position) {
            CityEntryData result = null;
            // Positions outside getItemCount return null. A position inside the range implies a
            // count above 0, so mCitySectionData and its list are present when get is reached.
            if (position >= 0 && position < getItemCount()) {
                List<CityEntryData> cityData = mCitySectionData != null ? mCitySectionData.data : null;
                result = cityData.get(position);
            }
            return result;
        }

        public void setData(CitySectionData citySectionData) {
            mCitySectionData = citySectionData;
        }

        public void setNeedExpand(boolean needExpand) {
            this.needExpand = needExpand;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mInflater.inflate(R.layout.holder_cs_grid_item, parent, false);
            return new GridViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }

            // Hot-city style: only for the hotel business type, a group title equal to the fixed
            // literal, and entries whose region is 1. These cells get a taller 48dp frame with a
            // 6dp top margin and 12dp subtitle text.
            boolean needShowTopHotCitys = TextUtils.equals(mCSProxy.getBizType(), "hotel") &&
                    TextUtils.equals(mGroupTitle, "热门城市") &&
                    data.getRegion() == 1;

            if (needShowTopHotCitys) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = UIUtils.dip2px(48.0f);
                layoutParams.topMargin = UIUtils.dip2px(6.0f);
                holder.mItemView.setLayoutParams(layoutParams);
                holder.mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                holder.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.bg_cs_city_selected5));
            }else {
                // Otherwise the bus business type gets its own cell background and every other
                // type gets the one the hot-city branch also uses.
                if(TextUtils.equals(mCSProxy.getBizType(),"bus")){
                    holder.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.bg_cs_city_selected3));
                }else{
                    holder.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.bg_cs_city_selected5));
                }
            }

            // The "more" cell is needed only when expansion is on, a limit is set, and there are
            // hidden entries: either more entries than allowed cells, or this is not the section's
            // last row.
            boolean expandEnable = needExpand && (mCitySectionData != null ? mCitySectionData.maxLine : -1) > 0
                    && (mCitySectionData.data.size() > getMaxItemCount() || !mCitySectionData.isLastLine);
            // Matching on realPosition as well as position lets the "more" cell fall on the right
            // entry when the section's entries span several rows.
            if (expandEnable && (position == getMaxItemCount() - 1 || data.realPosition == getMaxItemCount() - 1)) {
                // Cleared so a recycled, previously selected cell doesn't show as selected while
                // acting as "more".
                holder.itemView.setSelected(false);
                holder.mNormalLayout.setVisibility(View.GONE);
                holder.mMoreLayout.setVisibility(View.VISIBLE);
                holder.mRightTagView.setVisibility(View.GONE);
                holder.mLeftTagView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Without a parent list only this grid expands: maxLine -1 makes
                        // getItemCount return every entry.
                        if (mParentAdapter == null || mParentAdapter.getDataList() == null) {
                            GridAdapter.this.mCitySectionData.maxLine = -1;
                            GridAdapter.this.notifyDataSetChanged();
                        } else {
                            List<?> adapterDataList = mParentAdapter.getDataList();
                            // With a parent list, every section entry sharing this section's
                            // realPosition is uncapped. Refreshing the parent adapter then re-runs
                            // onBindData, where maxLine -1 stops the per-row hiding.
                            for (Object object : adapterDataList) {
                                if (object instanceof CitySectionData) {
                                    CitySectionData _data = (CitySectionData) object;
                                    if (_data.realPosition == mCitySectionData.realPosition) {
                                        ((CitySectionData) object).maxLine = -1;
                                    }
                                }
                            }
                            if (mParentAdapter.getRealAdapter() != null) {
                                mParentAdapter.getRealAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                // setSelectState decides the selected flag that the flight multi-select check
                // below reads back from itemView.
                mCSProxy.setSelectState(holder.itemView, data);
                if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()) {
                    if (holder.itemView.isSelected()) {
                        holder.mMultipleCitySelectView.setVisibility(View.VISIBLE);
                    } else {
                        holder.mMultipleCitySelectView.setVisibility(View.GONE);
                    }
                } else {
                    holder.mMultipleCitySelectView.setVisibility(View.GONE);
                }
                holder.mNormalLayout.setVisibility(View.VISIBLE);
                holder.mMoreLayout.setVisibility(View.GONE);
                // Without a subtitle the title may wrap to 2 lines. With one, the title is held to
                // 1 line, except for the bus business type, which keeps 2.
                if (TextUtils.isEmpty(data.getSubTitle())) {
                    holder.mTitleView.setMaxLines(2);
                    holder.mSubTitleView.setVisibility(View.GONE);
                } else {
                    if(TextUtils.equals(mCSProxy.getBizType(),"bus")){
                        holder.mTitleView.setMaxLines(2);
                    }else{
                        holder.mTitleView.setMaxLines(1);
                    }
                    holder.mSubTitleView.setVisibility(View.VISIBLE);
                    holder.mSubTitleView.setText(data.getSubTitle());
                }
                String title = data.getTitle();

                // When the section asks for it, every occurrence of the fixed literal is removed
                // from the displayed title; the entry's own title is unchanged.
                if (mCitySectionData != null &&
                        mCitySectionData.deleteDomesticWordZg &&
                        !TextUtils.isEmpty(title) &&
                        title.contains("中国")) {
                    // The bus business type uses the overload with two extra size arguments; other
                    // types use the default sizing.
                    if(TextUtils.equals(mCSProxy.getBizType(),"bus")){
                        CSUtils.setAutoTextSize(holder.mTitleView, title.replace("中国", ""),13,14);
                    }else {
                        CSUtils.setAutoTextSize(holder.mTitleView, title.replace("中国", ""));
                    }
                } else {
                    if(TextUtils.equals(mCSProxy.getBizType(),"bus")){
                        CSUtils.setAutoTextSize(holder.mTitleView, title,13,14);
                    }else {
                        CSUtils.setAutoTextSize(holder.mTitleView, title);
                    }
                }

                final CityTipsData benefit = data.getBenefits();
                if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                    holder.mRightTagView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                        // mutate() gives this cell its own drawable state, so recoloring one tag
                        // doesn't recolor tags in other cells that share the same background.
                        GradientDrawable unReadBackground = (GradientDrawable) holder.mRightTagView.getBackground().mutate();
                        unReadBackground.setColor(Color.parseColor(benefit.backGroundColor));
                    }
                    if (!TextUtils.isEmpty(benefit.textColor)) {
                        holder.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                    }
                    if (!TextUtils.isEmpty(benefit.textSize)) {
                        // A textSize that isn't an integer is logged and the tag keeps its current
                        // size.
                        try {
                            holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                        } catch (Exception e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mRightTagView.getLayoutParams();
                    // Types 2, 3 and 4 place the tag right, centered and left. Any other type
                    // leaves the gravity the view already has, which may come from an earlier bind
                    // of a recycled cell.
                    switch (benefit.getType()) {
                        case 2:
                            layoutParams.gravity = Gravity.RIGHT;
                            break;
                        case 3:
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            break;
                        case 4:
                            layoutParams.gravity = Gravity.LEFT;
                            break;
                    }
                    holder.mRightTagView.setLayoutParams(layoutParams);
                    holder.mRightTagView.setText(benefit.text);
                } else {
                    holder.mRightTagView.setVisibility(View.GONE);
                }

                final CityTipsData propertys = data.getPropertys();
                // Same styling rules as the right tag, without the gravity placement.
                if (propertys != null && !TextUtils.isEmpty(propertys.text)) {
                    holder.mLeftTagView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(propertys.backGroundColor)) {
                        GradientDrawable unReadBackground = (GradientDrawable) holder.mLeftTagView.getBackground().mutate();
                        unReadBackground.setColor(Color.parseColor(propertys.backGroundColor));
                    }
                    if (!TextUtils.isEmpty(propertys.textColor)) {
                        holder.mLeftTagView.setTextColor(Color.parseColor(propertys.textColor));
                    }
                    if (!TextUtils.isEmpty(propertys.textSize)) {
                        try {
                            holder.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                        } catch (Exception e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    holder.mLeftTagView.setText(propertys.text);
                } else {
                    holder.mLeftTagView.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        if (mCSProxy != null && data != null) {
                            // The tracking label is the group title, extended by "_" and the
                            // benefit text when a benefit is shown, e.g. group "A" with benefit
                            // "B" gives "A_B".
                            String label = mGroupTitle;
                            if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                                label = mGroupTitle + "_" + benefit.text;
                            }
                            CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, label);
                            // Marks the entry as picked from this page before handing it to
                            // mCSProxy.
                            data.setFromPage(1);
                            mCSProxy.onCityClick(data);
                        }
                    }
                });
            }
        }
    }
}
