/*
 * RecyclerView adapter for single-choice ranking options. Each row shows the option name, with a
 * check icon and bold text when its bean is selected. Tapping a row logs a click, marks that bean
 * selected and every other bean unselected, then notifies the optional listener. The adapter does
 * not rebind rows after a tap, so any refresh of the shown state follows the listener or a later
 * setData. Selection lives on the caller's beans, since setData keeps the list itself.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class RankPanelListAdapter extends RecyclerView.Adapter<RankPanelListAdapter.RankPanelViewHolder>{

    private Context mContext;

    private List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> mDataList = new ArrayList<>();
    private String spmB;
    private String pageName;
    public PictureRateListReview.FilterBean.FiltersBean.ItemsBean mSelectedData;
    private OnFilterSelectedListener mSelectedListener;

    public RankPanelListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list from setData gives an empty panel.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setData(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Used only when a row is bound or tapped. Without this call, the ids contain the text "null".
     */
    public void setSpmbAndPageName(String spmB, String pageName) {
        this.spmB = spmB;
        this.pageName = pageName;
    }

    /**
     * Optional. When it is null, a tap still updates the beans and logs the click.
     */
    public void setmSelectedListener(OnFilterSelectedListener mSelectedListener) {
        this.mSelectedListener = mSelectedListener;
    }

    @Override
    public void onBindViewHolder(RankPanelViewHolder holder, final int position) {
        // position is captured for the click handler and picks which bean becomes the selected
        // one.
        final PictureRateListReview.FilterBean.FiltersBean.ItemsBean data = mDataList.get(position);
        holder.mTvItemName.setText(data.getName());
        // Both branches set the icon and the typeface, because a recycled holder keeps whatever
        // style its previous row had.
        if (data.isSelected()) {
            holder.mIftvSelectedIcon.setVisibility(View.VISIBLE);
            holder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // INVISIBLE keeps the icon's space, so names stay aligned across rows.
            holder.mIftvSelectedIcon.setVisibility(View.INVISIBLE);
            holder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        holder.mContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logged before the selection changes. Example: spmB "b", code "c", type "t" gives
                // "181.b.rate_filter.rank_item_c_t".
                RateUserTrackUtil.uploadClick(v, "rank_item", "181." + spmB + ".rate_filter.rank_item_" + data.getCode() + "_" + data.getType());
                // Unlike the filter grid, tapping an already selected row keeps it selected, so
                // exactly one bean is selected after any tap on a non-empty list.
                for (int i = 0 ; i < mDataList.size() ; i ++) {
                    if (i != position) {
                        mDataList.get(i).setSelected(false);
                    } else {
                        mDataList.get(i).setSelected(true);
                    }
                }
                if (null != mSelectedListener) {
                    mSelectedListener.onFilterSelected();
                }
            }
        });
        // Logged on every bind. This id uses the same rank_item_ segment as the click id above.
        RateUserTrackUtil.exposureLoggingManual("181." + spmB + ".rate_filter.rank_item_"
                + data.getCode() + "_" + data.getType(), "rank_item", pageName);
    }

    @Override
    public RankPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_panel_list, parent, false);
        return new RankPanelViewHolder(view);
    }

    public class RankPanelViewHolder extends RecyclerView.ViewHolder {

        private View mContainer;
        private TextView mTvItemName;
        private IconFontTextView mIftvSelectedIcon;

        public RankPanelViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, so a tap anywhere on it selects the option.
            this.mContainer = itemView;
            mTvItemName = itemView.findViewById(R.id.tv_item_name);
            mIftvSelectedIcon = itemView.findViewById(R.id.iftv_selected_icon);
        }
    }

}
