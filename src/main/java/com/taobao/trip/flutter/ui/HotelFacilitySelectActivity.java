/*
 * Declares a page that keeps the base activity's behaviour and supplies a fixed page name and spm
 * string.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

public class HotelFacilitySelectActivity extends BaseEbkActivity {

    /**
     * Does nothing beyond calling super, so the base class does all creation work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return "flutter_hotel_facility_select";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13549065.0.0";
    }
}
