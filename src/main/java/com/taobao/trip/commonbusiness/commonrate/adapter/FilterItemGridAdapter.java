/*
 * Grid adapter for the options of one filter group. It shares its collapse state with the group
 * bean: the constructor reads isExpand, and the "more" cell sets showAll and writes
 * setExpand(true) back, so a later adapter built from the same bean starts expanded. When
 * collapsed with more than nine options, only nine cells show and the last becomes "more". Tapping
 * an option clears every other option and toggles its own flag on the shared beans, then logs a
 * click. Every bind logs an exposure.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.oss.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterItemGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> mDataList = new ArrayList<>();
    private PictureRateListReview.FilterBean.FiltersBean mData;
    private boolean showAll;
    private String spmB;
    private String pageName;
    private static final int MAX_SHOW_ITEM_NUM = 9;

    public FilterItemGridAdapter(Context context, PictureRateListReview.FilterBean.FiltersBean data) {
        this.mContext = context;
        this.mData = data;
        // data must not be null, since isExpand is called on it here.
        this.showAll = mData.isExpand();
    }

    @Override
    public int getCount() {
        // Example: 12 options collapsed give 9 cells, with cell 8 as "more". Expanded they give
        // 12. With 5 options the count is 5 in either state.
        if (CollectionUtils.isNotEmpty(mDataList) && mDataList.size() > MAX_SHOW_ITEM_NUM && !showAll) {
            return MAX_SHOW_ITEM_NUM;
        } else {
            return CollectionUtils.isEmpty(mDataList) ? 0 : mDataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return CollectionUtils.isEmpty(mDataList) ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // the last visible cell becomes a "more" button while the list is collapsed and truncated
        if (!showAll && position == MAX_SHOW_ITEM_NUM - 1 && mDataList.size() > MAX_SHOW_ITEM_NUM) {
            // The "more" cell is inflated fresh each time and never tagged, so the instanceof
            // check below never reuses it as an option cell.
            MoreItemViewHolder moreItemViewHolder = new MoreItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_panel_more, null);
            moreItemViewHolder.mLlMoreView = convertView.findViewById(R.id.ll_more_view);
            moreItemViewHolder.mLlMoreView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // After this, getCount returns the full size and position 8 renders as a
                    // normal option on the redraw.
                    showAll = true;
                    if (mData != null) {
                        mData.setExpand(true);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        // position is below getCount, which never exceeds the list size, so this index stays in
        // range.
        final PictureRateListReview.FilterBean.FiltersBean.ItemsBean bean = mDataList.get(position);
        final FilterItemViewHolder viewHolder;
        // A recycled view may be the untagged "more" cell, so anything without a
        // FilterItemViewHolder tag is inflated anew.
        if (convertView == null || !(convertView.getTag() instanceof FilterItemViewHolder)) {
            viewHolder = new FilterItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_panel_item, null);
            viewHolder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            viewHolder.mFivSelectedIcon = convertView.findViewById(R.id.fiv_selected_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterItemViewHolder) convertView.getTag();
        }
        viewHolder.mTvItemName.setText(bean.getName());
        updateItemStyle(viewHolder, bean.isSelected());
        viewHolder.mTvItemName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Every other option in the list is cleared, including ones hidden past the ninth
                // cell, so at most one stays selected. Tapping the selected option toggles it off
                // and leaves none selected.
                for (int i = 0 ; i < mDataList.size() ; i ++) {
                    PictureRateListReview.FilterBean.FiltersBean.ItemsBean itemsBean = mDataList.get(i);
                    if (position != i) {
                        itemsBean.setSelected(false);
                    }
                }
                notifyDataSetChanged();
                bean.setSelected(!bean.isSelected());
                // Restyles the tapped cell directly from its captured holder instead of waiting
                // for the rebind.
                updateItemStyle(viewHolder, bean.isSelected());
                // The value sent is the state after the toggle. Example: spmB "b", code "c", type
                // "t" gives the id "181.b.rate_filter.filter_item_c_t".
                HashMap<String, String> params = new HashMap<>(1);
                params.put("selected", String.valueOf(bean.isSelected()));
                RateUserTrackUtil.uploadClick(v, "filter_item", "181." + spmB + ".rate_filter.filter_item_" + bean.getCode() + "_" + bean.getType(), params);
            }
        });
        // Runs on every getView, so the same option can be logged again after scrolling or any
        // notifyDataSetChanged.
        RateUserTrackUtil.exposureLoggingManual("181." + spmB + ".rate_filter.filter_item_"
                + bean.getCode() + "_" + bean.getType(), "filter_item", pageName);
        return convertView;
    }

    /**
     * Selected means icon shown, bold text and the selected background. INVISIBLE keeps the icon's
     * space when unselected, so the text does not shift.
     */
    private void updateItemStyle(FilterItemViewHolder viewHolder, boolean isSelect) {
        if (isSelect) {
            viewHolder.mFivSelectedIcon.setVisibility(View.VISIBLE);
            viewHolder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.mTvItemName.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.trip_comment_selected_filter_label_bg));
        } else {
            viewHolder.mFivSelectedIcon.setVisibility(View.INVISIBLE);
            viewHolder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.mTvItemName.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.trip_comment_filter_label_bg));
        }
    }

    /**
     * Keeps the caller's list itself, so the selection flags set on tap change the caller's beans.
     */
    public void setData(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Read only when ids are built in getView. If it has not been called, the string concatenation
     * writes "null" into those ids.
     */
    public void setSpmbAndPageName(String spmB, String pageName) {
        this.spmB = spmB;
        this.pageName = pageName;
    }

    class FilterItemViewHolder {
        TextView mTvItemName;
        ZenvelixImageView mFivSelectedIcon;
    }

    class MoreItemViewHolder {
        LinearLayout mLlMoreView;
    }
}
