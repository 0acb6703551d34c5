/*
 * RecyclerView adapter that lists filter groups, each row holding a title and an ExpandGridView of
 * that group's options. On every bind it builds a new FilterItemGridAdapter for the group bean and
 * passes it the tracking strings and then the option list. The grid adapter writes selection and
 * expand state into the beans, so those states survive rebinding and recycling even though the
 * grid adapter itself is replaced.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class FilterPanelListAdapter extends RecyclerView.Adapter<FilterPanelListAdapter.FilterPanelViewHolder>{

    private Context mContext;

    private List<PictureRateListReview.FilterBean.FiltersBean> mDataList = new ArrayList<>();
    private String spmB;
    private String pageName;

    public FilterPanelListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list set through setData gives an empty panel.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setData(List<PictureRateListReview.FilterBean.FiltersBean> dataList) {
        // Keeps the caller's list, not a copy, so the shared beans carry state between this
        // adapter and the grid adapters.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Passed on only during binding, so rows already bound keep the old values until they are
     * bound again.
     */
    public void setSpmbAndPageName(String spmB, String pageName) {
        this.spmB = spmB;
        this.pageName = pageName;
    }

    @Override
    public void onBindViewHolder(FilterPanelViewHolder holder, int position) {
        PictureRateListReview.FilterBean.FiltersBean data = mDataList.get(position);
        holder.mTvFilterType.setText(data.getName());
        // A new grid adapter per bind picks up the group's expand state from the bean. The
        // tracking strings are handed over before setData, so the cells drawn after the data
        // change carry them.
        FilterItemGridAdapter gridAdapter = new FilterItemGridAdapter(mContext, data);
        holder.mGvFilterItems.setAdapter(gridAdapter);
        gridAdapter.setSpmbAndPageName(spmB, pageName);
        gridAdapter.setData(data.getItems());
    }

    @Override
    public FilterPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_panel_list, parent, false);
        return new FilterPanelViewHolder(view);
    }

    public class FilterPanelViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvFilterType;
        private ExpandGridView mGvFilterItems;

        public FilterPanelViewHolder(View itemView) {
            super(itemView);
            mTvFilterType = itemView.findViewById(R.id.tv_filter_type);
            mGvFilterItems = itemView.findViewById(R.id.gv_filter_items);
        }
    }
}
