/*
 * Handles the hotel card's navigation tap. It logs the click, takes the device's current location
 * as the start and the card's latitude and longitude as the end, and asks
 * CommonMapUtils.openMapApp to route between them.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.view.View;
import android.widget.Toast;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

class NavigationClickListener implements View.OnClickListener {
    final HotelCardAdapter adapter;

    NavigationClickListener(HotelCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mCardData == null)
            return;
        // The click is logged before the location check, so it is recorded even when no location
        // is available.
        String spm = CommonMapUtils.generateSpm("hotelCardNavBtn", "map_hotel_card", -1);
        MapSpmHandler.uploadClickProps(v, "hotelCardNavBtn", null, spm);
        LocationVO location = LocationManager.getInstance().getLocation();
        // With no location, a toast asks the user to grant location permission and no route is
        // opened.
        if (location == null) {
            UIHelper.showToast(adapter.mContext, "请先授予定位权限", Toast.LENGTH_SHORT);
            return;
        }

        LatLng startPoint = new LatLng(location.getLatitude(), location.getLongtitude());

        LatLng endPoint = null;
        // The card's coordinates are strings. A null or non-numeric value makes parseDouble throw;
        // the stack trace text is passed to UniApi.c().e under the tag HotelCardAdapter, and
        // endPoint stays null, so nothing opens.
        try {
            endPoint = new LatLng(Double.parseDouble(adapter.mCardData.latitude), Double.parseDouble(adapter.mCardData.longitude));
        } catch (Exception e) {
            UniApi.c().e("HotelCardAdapter", e.getStackTrace().toString());
        }

        if (endPoint != null) {
            CommonMapUtils.openMapApp(adapter.mContext, startPoint, "我的位置", endPoint, adapter.mCardData.imageTitle);
        }
    }
}
