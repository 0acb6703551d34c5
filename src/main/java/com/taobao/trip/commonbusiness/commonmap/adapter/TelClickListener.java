/*
 * Handles the hotel card's phone tap: when the card has a phone number, it logs the click and
 * passes the number to CommonMapUtils.dial with the view's context.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.text.TextUtils;
import android.view.View;

import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

class TelClickListener extends OnSingleClickListener {
    final HotelCardAdapter adapter;

    TelClickListener(HotelCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSingleClick(View v) {
        // tel is read at tap time from the card last set by refreshCardData; an empty number makes
        // the tap do nothing.
        if (!TextUtils.isEmpty(adapter.mCardData.tel)) {
            MapSpmHandler.uploadClickProps(v, "hotelCardTel", null, CommonMapUtils.generateSpm("hotelCardTel", "map_hotel_card", -1));
            CommonMapUtils.dial(v.getContext(), adapter.mCardData.tel);
        }
    }
}
