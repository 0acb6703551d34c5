/*
 * Binds search-history entries into tag views for a tag layout. getView reuses a recycled view or
 * inflates a new one, keeps its text view in a ViewHolder stored as the view's tag, shows the
 * entry's name and sends taps to the registered ItemClickListener. The listener is read when a tap
 * happens, not when the view is bound, so it may be set before or after binding.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHistoryData;
import com.taobao.trip.commonui.OnSingleClickListener;

public class SearchHistoryAdapter extends BaseTagAdapter<SearchHistoryData> {

    private ItemClickListener listener;

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View itemView, final int position, View parent) {
        final ViewHolder holder;
        // A null itemView means there is no view to reuse, so one is inflated and tagged with its
        // holder; otherwise the holder tagged here earlier is read back.
        if (itemView == null) {
            itemView = mInflater.inflate(R.layout.include_cmm_map_search_history_list_item_2, null);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        // Set visible on every bind so a reused view is shown whatever state it was left in.
        itemView.setVisibility(View.VISIBLE);
        final SearchHistoryData data = getItem(position);
        holder.mTvInfo.setText(data.name);

        // A fresh listener is attached on each bind so the captured data and position match the
        // current entry, not the one this reused view showed before.
        itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Taps before setListener is called are ignored.
                if (listener != null) {
                    listener.onItemClick(view, data, position);
                }
            }
        });
        return itemView;
    }

    class ViewHolder {
        //文本
        TextView mTvInfo;

        ViewHolder(View view) {
            mTvInfo = view.findViewById(R.id.tv_text);
        }
    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // 点击回调
    public interface ItemClickListener {
        void onItemClick(View view, SearchHistoryData data, int position);
    }

}
