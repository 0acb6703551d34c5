/*
 * Renders one city-selection section as a fixed-column grid inside a larger list. onViewCreated
 * builds the RecyclerView once, with 3 or 4 columns, a column-spacing decoration and the inner
 * GridAdapter. onBindData then decides whether the section row is visible, sets its title and
 * margins, and hands the section to the adapter. The adapter caps its cells at maxLine rows and,
 * when more entries exist, turns the last visible cell into a "more" cell whose tap sets maxLine
 * to -1 so the full grid shows. Ordinary cells show title, subtitle and two badges and pass taps
 * to the shared proxy, while subclasses tune the grid through getMaxNumOffset, getSpanSizeLookup
 * and getItemDecoration.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.List;

public class CSFlightGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    protected TextView mTitleView;
    protected RecyclerView mRecyclerView;
    protected GridAdapter mGridAdapter;
    /**
     * Section label used as the group name in click tracking; set on each bind from
     * showStickTitle.
     */
    protected String mGroupTitle;

    @Override
    public void onViewCreated(@NonNull View rootView) {
        mTitleView = findViewById(R.id.title);
        mRecyclerView = findViewById(R.id.grid_layout);
        // Multi-list mode uses 3 columns, otherwise 4; the same count goes to the span lookup, the
        // decoration and the adapter, which all assume they agree.
        int spanCount;
        if (isMultiList()) {
            spanCount = 3;
        } else {
            spanCount = 4;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup(spanCount));
        // Total horizontal gap per item in pixels, which the decoration splits between each item's
        // left and right sides.
        int itemMargin = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(getItemDecoration(spanCount, itemMargin));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new GridAdapter();
        // Enables the "more" cell that truncates the section at maxLine rows.
        mGridAdapter.setNeedExpand(true);
        mGridAdapter.setSpanCount(spanCount);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData baseData, int position) {
        if (baseData == null) {
            return;
        }
        // maxLine of -1 means no limit; otherwise a row whose realLine index has reached the limit
        // is hidden entirely, e.g. maxLine 2 hides rows with realLine 2 and above, and they show
        // again on rebind once a "more" tap sets maxLine to -1.
        if (baseData.maxLine != -1 && baseData.realLine >= baseData.maxLine) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mGroupTitle = baseData.showStickTitle;
            mTitleView.setText(baseData.title);
            // Fresh params on each bind so margins from an earlier binding of this recycled view
            // do not carry over.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (TextUtils.isEmpty(baseData.title)) {
                mTitleView.setVisibility(View.GONE);
                params.topMargin = UIUtils.dip2px(0);
            } else {
                mTitleView.setVisibility(View.VISIBLE);
                params.topMargin = UIUtils.dip2px(12);
            }
            // The 24dp bottom gap goes after the section's last row, or after the last row still
            // allowed by maxLine (realLine equal to maxLine - 1), so a truncated section also ends
            // with spacing.
            if (!baseData.isLastLine && baseData.realLine != baseData.maxLine - 1) {
                params.bottomMargin = UIUtils.dip2px(0);
            } else {
                params.bottomMargin = UIUtils.dip2px(24);
            }
            mRecyclerView.setLayoutParams(params);
            // A full refresh is used because the cell count can change with maxLine.
            mGridAdapter.setData(baseData);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_cs_grid;
    }

    /**
     * Adapter over one section's entries, optionally capped at maxLine rows with a trailing "more"
     * cell.
     */
    protected class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        private CityListResponseData.CitySectionData mCitySectionData;
        private LayoutInflater mInflater;
        /**
         * Columns per row; onViewCreated keeps it equal to the layout manager's count so the cap
         * matches the visible rows.
         */
        private int spanCount = 4;
        //是否需要展开并收起
        private boolean needExpand = false;

        /**
         * Cells that maxLine rows can hold, minus the subclass offset: maxLine 2 with 4 columns
         * and offset 0 gives 8. With no section it yields -spanCount, but callers only use it when
         * maxLine > 0.
         */
        private int getMaxCount() {
            return (mCitySectionData != null ? mCitySectionData.maxLine : -1) * spanCount - getMaxNumOffset();
        }

        /**
         * Bounds are checked against the capped count, so positions past the cap, or any position
         * when no section or list is set, return null instead of reading the list.
         */
        public CityEntryData getData(int pos) {
            return pos >= 0 && pos < getItemCount() ? (mCitySectionData != null ? mCitySectionData.data : null).get(pos) : null;
        }

        @Override
        public int getItemCount() {
            List<CityEntryData> cityEntryDataList = mCitySectionData != null ? mCitySectionData.data : null;
            int count = cityEntryDataList == null ? 0 : cityEntryDataList.size();
            // With a positive maxLine at most getMaxCount cells are shown, e.g. 11 entries,
            // maxLine 2 and 4 columns give 8; with maxLine -1 or 0 every entry is shown.
            if ((mCitySectionData != null ? mCitySectionData.maxLine : -1) > 0) {
                return Math.min(count, getMaxCount());
            }
            return count;
        }

        public void setData(CityListResponseData.CitySectionData citySectionData) {
            mCitySectionData = citySectionData;
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflater is created from the first parent's context and then reused.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new GridViewHolder(mInflater.inflate(R.layout.layout_cs_city_entry_grid_item, parent, false));
        }

        public void setNeedExpand(boolean needExpand) {
            this.needExpand = needExpand;
        }

        public void setSpanCount(int count) {
            spanCount = count;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            // The "more" cell appears only when expansion is enabled, a row limit applies, and
            // either the entries exceed what the rows hold or the section is not its last row.
            if (needExpand && (mCitySectionData != null ? mCitySectionData.maxLine : -1) > 0
                    && (mCitySectionData.data.size() > getMaxCount() || !mCitySectionData.isLastLine)) {
                //数据数量是否大于规定的显示数量 如果大于 最后一个item显示“查看更多”
                //布局已经没有展示空间，展示更多
                if (position == getMaxCount() - 1 || data.realPosition == getMaxCount() - 1) {
                    // The last capped cell, matched by adapter position or by the entry's
                    // realPosition, becomes the "more" cell: unselected, with normal content and
                    // both badges hidden.
                    holder.itemView.setSelected(false);
                    holder.mNormalLayout.setVisibility(View.GONE);
                    holder.mMoreLayout.setVisibility(View.VISIBLE);
                    holder.mRightTagView.setVisibility(View.GONE);
                    holder.mLeftTagView.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // With a parent list, every section entry sharing this section's
                            // realPosition gets maxLine -1, so all rows of the group expand
                            // together when the outer adapter rebinds; without one, only this grid
                            // is uncapped and refreshed.
                            if (mParentAdapter != null && mParentAdapter.getDataList() != null) {
                                for (Object object : mParentAdapter.getDataList()) {
                                    if (object instanceof CityListResponseData.CitySectionData) {
                                        CityListResponseData.CitySectionData citySectionData = (CityListResponseData.CitySectionData) object;
                                        if (citySectionData.realPosition == mCitySectionData.realPosition) {
                                            citySectionData.maxLine = -1;
                                        }
                                    }
                                }
                                if (mParentAdapter.getRealAdapter() != null) {
                                    mParentAdapter.getRealAdapter().notifyDataSetChanged();
                                }
                            } else {
                                mCitySectionData.maxLine = -1;
                                GridAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                    // Skips normal binding so the "more" cell keeps its layout and expand
                    // listener.
                    return;
                }
            }
            // Selection must be applied first, because the multi-city marker below reads
            // isSelected.
            mCSProxy.setSelectState(holder.itemView, data);
            //机票支持多城市
            if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity() && holder.itemView.isSelected()) {
                holder.mMultipleCitySelectView.setVisibility(View.VISIBLE);
            } else {
                holder.mMultipleCitySelectView.setVisibility(View.GONE);
            }
            // Restores the normal layout, since a recycled holder may last have been bound as the
            // "more" cell.
            holder.mNormalLayout.setVisibility(View.VISIBLE);
            holder.mMoreLayout.setVisibility(View.GONE);
            // Without a subtitle the title may wrap to two lines; with one it is held to a single
            // line.
            if (TextUtils.isEmpty(data.getSubTitle())) {
                holder.mTitleView.setMaxLines(2);
                holder.mSubTitleView.setVisibility(View.GONE);
            } else {
                holder.mTitleView.setMaxLines(1);
                holder.mSubTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleView.setText(data.getSubTitle());
            }
            String title = data.getTitle();
            // When the section asks for it, every occurrence of 中国 is removed from the displayed
            // text only; the entry's own title is unchanged.
            if (mCitySectionData != null && mCitySectionData.deleteDomesticWordZg && !TextUtils.isEmpty(title) && title.contains("中国")) {
                holder.mTitleView.setText(title.replace("中国", ""));
            } else {
                holder.mTitleView.setText(title);
            }
            // Benefit badge is shown only when it has text; background color, text color and dp
            // size are applied only when given.
            final CityTipsData benefit = data.getBenefits();
            if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                holder.mRightTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                    // mutate() gives this view its own drawable state, so the recolor does not
                    // reach other views sharing the same background.
                    GradientDrawable drawable = (GradientDrawable) holder.mRightTagView.getBackground().mutate();
                    drawable.setColor(Color.parseColor(benefit.backGroundColor));
                }
                if (!TextUtils.isEmpty(benefit.textColor)) {
                    holder.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                }
                if (!TextUtils.isEmpty(benefit.textSize)) {
                    // Size is parsed as whole dp; a non-integer value is logged and the previous
                    // size is kept.
                    try {
                        holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                    } catch (Exception ex) {
                        Log.e("CSGridComponent", ex.getMessage());
                    }
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mRightTagView.getLayoutParams();
                // Types 2, 3 and 4 place the badge at the right, center and left; type 1 and other
                // values keep whatever gravity the params already hold.
                switch (benefit.getType()) {
                    case 1:
                        break;
                    case 2:
                        //右上角
                        params.gravity = Gravity.RIGHT;
                        break;
                    case 3:
                        //中上
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case 4:
                        //左上
                        params.gravity = Gravity.LEFT;
                        break;
                    default:
                        break;
                }
                holder.mRightTagView.setLayoutParams(params);
                holder.mRightTagView.setText(benefit.text);
            } else {
                holder.mRightTagView.setVisibility(View.GONE);
            }
            // Left badge takes only its text and size from the data.
            final CityTipsData propertys = data.getPropertys();
            if (propertys != null && !TextUtils.isEmpty(propertys.text)) {
                holder.mLeftTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(propertys.textSize)) {
                    try {
                        holder.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                    } catch (Exception ex) {
                        Log.e("CSGridComponent", ex.getMessage());
                    }
                }
                holder.mLeftTagView.setText(propertys.text);
            } else {
                holder.mLeftTagView.setVisibility(View.GONE);
            }
            // A tap reports the click with the bind-time position and group name, extended with
            // the badge text when present (group Hot and badge Sale give Hot_Sale), then sets
            // fromPage to 1 and passes the entry to the proxy.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy != null && data != null) {
                        String groupTitle = (CSFlightGridComponent.this.mGroupTitle);
                        if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                            groupTitle = groupTitle + "_" + benefit.text;
                        }
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, groupTitle);
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }
    }

    /**
     * Cells subtracted from the row capacity; 0 here, so maxLine rows are filled completely.
     */
    protected int getMaxNumOffset() {
        return 0;
    }

    /**
     * Default lookup gives every item one cell, which the decoration's column math relies on.
     */
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(int spanCount) {
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }

    /**
     * Splits itemMargin so each gap between adjacent columns totals itemMargin and the outer edges
     * get none; with 4 columns and 18px, integer division gives columns 0 to 3 left/right offsets
     * of 0/14, 4/9, 9/5 and 13/0.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(int spanCount, int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int column = (parent.getChildAdapterPosition(view)) % spanCount;
                outRect.left = (column) * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
            }
        };
    }
}
