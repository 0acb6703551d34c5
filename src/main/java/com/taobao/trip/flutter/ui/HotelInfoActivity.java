/*
 * Declares a page that keeps the base activity's behaviour and overrides only its page name and
 * spm string.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

public class HotelInfoActivity extends BaseEbkActivity {
    /**
     * Forwards to super with no extra setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return "flutter_hotel_info";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13548886.0.0";
    }
}
