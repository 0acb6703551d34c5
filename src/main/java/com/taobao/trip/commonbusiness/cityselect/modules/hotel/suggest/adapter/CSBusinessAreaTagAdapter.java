/*
 * Tag adapter that shows suggestion items as small labels and reports each label's exposure and
 * clicks. getView reuses or inflates a tag view, restyles it with pixel sizes computed once in the
 * constructor, logs an exposure through CSUtils with the shared proxy, and wires a click that
 * forwards position and item to the TagItemClickListener given to setListener.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.utils.UIDataTools;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CSBusinessAreaTagAdapter extends BaseTagAdapter<CSHotelCitySuggestNewNet.SuggestItem> {


    private static final String TAG = CSBusinessAreaTagAdapter.class.getSimpleName();

    private TagItemClickListener listener;

    private int itemHeight;
    private int padding;
    private int textSize;
    private BaseCSProxy proxy;

    public CSBusinessAreaTagAdapter(Context context, BaseCSProxy proxy) {

        super(context);
        this.proxy = proxy;

        // Sizes are converted from dp to pixels once here: 30 dp height, 9 dp side padding and 12
        // dp text, the last applied later as a raw pixel size rather than as sp.
        itemHeight = UIDataTools.dip2px(context, 30);
        padding = UIDataTools.dip2px(context,9);
        textSize = UIDataTools.dip2px(context,12);

    }

    @Override
    public View getView(View convertView, final int position, View parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cs_auto_tag_item, null);
            holder = new ViewHolder();
            holder.view = convertView.findViewById(R.id.cs_auto_tag_item_layout);
            holder.mTvInfo = convertView.findViewById(R.id.cs_auto_tag_item_infoTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Color, text size and padding are reapplied on every call because a recycled convertView
        // may carry state from another position.
        holder.mTvInfo.setTextColor(Color.parseColor("#292C33"));
        holder.mTvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        holder.view.setPadding(padding,0,padding,0);
        ViewGroup.LayoutParams params = holder.view.getLayoutParams();
        // Without layout params the view keeps its inflated size; only when params exist are width
        // forced to wrap content and height to itemHeight.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = itemHeight;
            holder.view.setLayoutParams(params);
        }

        final CSHotelCitySuggestNewNet.SuggestItem data = getItem(position);

        if(data != null){
            // The exposure key is "expose" plus the position, so position 2 logs as "expose2"; a
            // null item logs no exposure at all.
            Map<String, String> props = new HashMap<>();
            props.put("name", data.getSuggestEnName());
            props.put("cityCode", String.valueOf(data.getCityCode()));

            CSUtils
                    .expoProps(convertView, null, props, "businessArea", "expose" + position, proxy);
        }


        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; with none set, clicks do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null){

                   // Exceptions thrown by the listener are logged and swallowed so a failing
                   // handler cannot crash click dispatch.
                   try{
                       listener.onItemClick(v,position,data);
                   }catch (Throwable throwable) {
                       UniApi.c().w(TAG, throwable);
                   }
                }

            }
        });

        holder.onBind(data);

        return convertView;
    }

    public void setListener(TagItemClickListener l) {
        listener = l;
    }

    public interface TagItemClickListener {

        public void onItemClick(View v, int pos, CSHotelCitySuggestNewNet.SuggestItem data);

    }

    private static class ViewHolder {

        View view;
        TextView mTvInfo;

        public void onBind(CSHotelCitySuggestNewNet.SuggestItem item) {
            if (item == null) {
                return;
            }
            mTvInfo.setText(item.getSuggestName());
        }
    }

}
