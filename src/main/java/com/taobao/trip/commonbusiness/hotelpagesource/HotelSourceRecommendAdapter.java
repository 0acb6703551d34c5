/*
 * Shows hotel cards with an image, a name, a price and a discount note, and opens a hotel page
 * when a card is tapped. setData stores the list together with a jump type, and the jump type
 * decides which url each tap uses. onBindViewHolder fills the holder's views straight from the
 * bean and sets a fresh click listener on each bind. The chosen url goes through
 * HotelSourceUtils.gotoUrlWithDate, so it picks up the current check-in and check-out dates.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import java.util.List;

/**
 * Description: 酒店推荐
 */
public class HotelSourceRecommendAdapter extends RecyclerView.Adapter<HotelSourceRecommendAdapter.RecommendViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * "1" makes a tap open jumpLink.url; any other value, including null, makes it open
     * listingUrl.
     */
    private String mJumpType;
    private List<HotelSourceData.HotelConfigBean.HotelsBean> mData;

    public HotelSourceRecommendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Both values are only stored and the adapter is not notified, so the caller must refresh it
     * for the new data to show.
     */
    public void setData(List<HotelSourceData.HotelConfigBean.HotelsBean> data, String jumpType) {
        this.mJumpType = jumpType;
        this.mData = data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        // A null list never reaches this line, because getItemCount returns 0 for it and
        // RecyclerView then binds no rows.
        HotelSourceData.HotelConfigBean.HotelsBean bean = mData.get(position);
        if (bean == null) return;
        HomeSourceTrackUtils.calendarRecommendExposure(holder.itemView, null);
        holder.imageView.setImageUrl(bean.picUrl);
        holder.titleView.setText(bean.name);
        // String.valueOf turns the price field into text whatever its declared type.
        holder.priceView.setText(String.valueOf(bean.yuanPrice));
        holder.tipView.setText(bean.lowestRateDiscountDesc);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeSourceTrackUtils.calendarRecommendClickProps(view, null);
                // TextUtils.equals accepts null, so a missing jump type falls through to the
                // listingUrl branch.
                if (TextUtils.equals(mJumpType, "1")) {
                    // When the bean has no jumpLink, a tap in this mode only calls the tracking
                    // helper and opens nothing.
                    if (bean.jumpLink != null) {
                        HotelSourceUtils.gotoUrlWithDate(view.getContext(), bean.jumpLink.url);
                    }
                } else {
                    HotelSourceUtils.gotoUrlWithDate(view.getContext(), bean.listingUrl);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.hotel_source_home_hotel_item_view, parent, false);
        return new RecommendViewHolder(itemView);
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ZenvelixRoundCornerImageView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView tipView;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.imageView = itemView.findViewById(R.id.hotel_source_hotel_image);
            this.titleView = itemView.findViewById(R.id.hotel_source_hotel_title);
            this.priceView = itemView.findViewById(R.id.hotel_source_hotel_price);
            this.tipView = itemView.findViewById(R.id.hotel_source_hotel_price_tip);
        }

    }
}
