/*
 * Shows a list of business entries as rows with a title and a subtitle, and opens an entry's link
 * when its row is tapped. setData only stores the list, onCreateViewHolder inflates one row layout
 * per holder, and onBindViewHolder hands the matching entry to the holder. The holder fills both
 * texts and calls the tracking helper on each bind. On a tap it calls the tracking helper again
 * and passes the entry's url to HotelSourceUtils.gotoUrlWithDate, which adds the current check-in
 * and check-out dates before opening it.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import java.util.List;

public class HotelSourcePoiAdapter extends RecyclerView.Adapter<HotelSourcePoiAdapter.HotelSourcePoiViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HotelSourceData.BusinessListBean> mBusinessList;

    public HotelSourcePoiAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView asks for no binding before setData has
        // been called.
        return mBusinessList != null ? mBusinessList.size() : 0;
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter, so the rows only change
     * when the caller triggers a refresh.
     */
    public void setData(List<HotelSourceData.BusinessListBean> businessList) {
        this.mBusinessList = businessList;
    }

    @Override
    public void onBindViewHolder(@NonNull HotelSourcePoiViewHolder holder, int position) {
        if (mBusinessList == null) return;
        holder.onBindData(mBusinessList.get(position));
    }

    @NonNull
    @Override
    public HotelSourcePoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View itemView = mInflater.inflate(R.layout.hotel_source_home_poi_item_view, parent, false);
        return new HotelSourcePoiViewHolder(itemView, mContext);
    }

    public static class HotelSourcePoiViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View itemView;
        private TextView titleView;
        private TextView subTitleView;

        public HotelSourcePoiViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
            this.titleView = itemView.findViewById(R.id.hotel_source_poi_title);
            this.subTitleView = itemView.findViewById(R.id.hotel_source_poi_subtitle);
        }

        /**
         * The click listener is replaced on every bind, so a recycled row always opens the url of
         * the entry it currently shows.
         */
        public void onBindData(HotelSourceData.BusinessListBean data) {
            if (data == null) return;

            // This runs on every bind, so a row that scrolls back into view calls the helper
            // again.
            HomeSourceTrackUtils.targetRecommendExposure(itemView, null);

            titleView.setText(data.businessName);
            subTitleView.setText(data.desc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeSourceTrackUtils.targetRecommendClickProps(view, null);
                    HotelSourceUtils.gotoUrlWithDate(context, data.url);
                }
            });
        }
    }
}
