/*
 * Whole-card tap handler for HotelCardAdapter: it logs a click and jumps using the card's
 * jumpInfo.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.view.View;

import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;

/**
 * 卡片跳转
 */
class CardClickListener implements View.OnClickListener {

    final HotelCardAdapter adapter;

    CardClickListener(HotelCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Reads mCardData at tap time. Before the first refreshCardData, or when the bean has no
        // jumpInfo, the tap does nothing, not even the click log.
        if (adapter.mCardData != null && adapter.mCardData.jumpInfo != null) {
            MapSpmHandler.uploadClickProps(v, "map_hotel_card", null, CommonMapUtils.generateSpm("map_hotel_card", "card", -1));
            JumpUtils.jumpWithTripJumpInfo(adapter.mContext,
                    adapter.mCardData.jumpInfo);
        }
    }

}
