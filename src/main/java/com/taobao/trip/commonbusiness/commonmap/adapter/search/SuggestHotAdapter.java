/*
 * Binds hot-search suggestions as tag views, using the same item layout as the search-history
 * adapter. Each entry's name is shown, and its isHot flag picks either a highlighted text color
 * and background or a default pair. Views are reused through a ViewHolder kept in the view's tag.
 * Taps go to the registered ItemClickListener with the entry and its position.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHotData;
import com.taobao.trip.commonui.OnSingleClickListener;

public class SuggestHotAdapter extends BaseTagAdapter<SearchHotData> {

    /**
     * Text color for entries flagged hot, parsed once per adapter instance.
     */
    private int mHotColor = Color.parseColor("#FCA500");

    /**
     * Text color for entries not flagged hot.
     */
    private int mDefaultColor = Color.parseColor("#333333");

    private ItemClickListener listener;

    public SuggestHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View itemView, final int position, View parent) {
        final ViewHolder holder;
        if (itemView == null) {
            itemView = mInflater.inflate(R.layout.include_cmm_map_search_history_list_item_2, null);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        itemView.setVisibility(View.VISIBLE);
        final SearchHotData data = getItem(position);
        holder.mTvInfo.setText(data.name);

        // Both branches set color and background, so a reused view that showed a hot entry is
        // fully reset when it shows a plain one, and the other way round.
        if (data.isHot) {
            holder.mTvInfo.setTextColor(mHotColor);
            holder.mTvInfo.setBackgroundResource(R.drawable.cmm_map_shape_bg_hot);
        } else {
            holder.mTvInfo.setTextColor(mDefaultColor);
            holder.mTvInfo.setBackgroundResource(R.drawable.cmm_map_shape_bg_cancel);
        }

        // A new listener on each bind keeps the captured data and position in step with the entry
        // now shown; taps before setListener are ignored.
        itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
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
        void onItemClick(View view, SearchHotData data, int position);
    }

}
