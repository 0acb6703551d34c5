package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.content.Intent;

/**
 * Drives the hotel mini search card: shows it for a config, takes a new city or dates from the
 * host, and handles the results of the city and date pickers it opened.
 */
public interface IMiniSearchControl {
    void renderView(HotelMiniSearchConfig config);

    void setCity(String cityName, String cityCode, boolean isAbroad);

    void setDate(Long checkIn, Long checkOut);

    /**
     * True when the result belonged to one of the card's pickers.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
