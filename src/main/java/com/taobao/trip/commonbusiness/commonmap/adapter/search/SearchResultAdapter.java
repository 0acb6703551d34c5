/*
 * Holds search-suggestion results for a RecyclerView whose base adapter adds header and footer
 * support and asks this class for its content through getContentItemCount,
 * onCreateContentViewHolder and onBindContentViewHolder. setDataList replaces the results with a
 * copy of the given list, and appendDataList adds to them. Both refresh the whole list. Binding
 * shows each result's icon, title and subtitle and forwards taps to the ItemClickListener with the
 * result and its position.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchResultData;
import com.taobao.trip.commonui.adapter.RecyclerHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerHeaderFooterAdapter<SearchResultAdapter.Holder> {

    private static final String TAG = "SearchResultAdapter";

    /**
     * Null until the first set or append; getContentItemCount counts null as zero items.
     */
    private List<SearchResultData> dataList = null;
    private ItemClickListener listener = null;


    public SearchResultAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }


    /**
     * Extends the current results instead of replacing them, for example 10 shown plus 10 appended
     * gives 20. A null argument adds nothing but still creates the list and refreshes.
     */
    public void appendDataList(List<SearchResultData> resultDataList) {

        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (resultDataList != null) {
            dataList.addAll(resultDataList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns the result at position, or null when position is negative or not below getItemCount,
     * so binding can tell a missing entry from a real one.
     */
    public SearchResultData getData(int position) {

        if (position >= 0 && position < getItemCount()) {
            return dataList.get(position);
        }

        return null;
    }

    /**
     * Keeps its own copy, so later changes to the caller's list do not reach the adapter; null
     * clears the results to an empty list.
     */
    public void setDataList(List<SearchResultData> resultDataList) {

        if (resultDataList == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = new ArrayList<>(resultDataList);
        }
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindContentViewHolder(Holder holder, final int position) {

        final SearchResultData data = getData(position);

        // With no result for this position the row is hidden with GONE instead of showing stale
        // data from a reused holder.
        if (data != null) {
            // Listener attached on each bind so it captures this row's data and position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, data, position);
                    }
                }
            });
            // Set visible explicitly because a reused holder may have been hidden by the branch
            // below.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.title.setText(data.title);
            holder.subtitle.setText(data.subTitle);
            holder.icon.setImageResource(data.typeIconRes);

        } else {
            holder.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public Holder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .include_cmm_map_search_suggest_list_item, parent, false));
    }


    /**
     * Looks up the icon, title and subtitle views once, when the holder is created, so binding
     * only sets their content.
     */
    static class Holder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        public Holder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.cmm_img_search_result_type_icon);
            title = itemView.findViewById(R.id.cmm_tv_search_result_title);
            subtitle = itemView.findViewById(R.id.cmm_tv_search_result_sub_title);
        }
    }


    // 点击回调
    public interface ItemClickListener {
        void onItemClick(View view, SearchResultData data, int position);
    }
}
