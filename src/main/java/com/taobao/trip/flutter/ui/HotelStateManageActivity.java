/*
 * Declares a page with no onCreate override that adds only a fixed page name and spm string.
 */
package com.taobao.trip.flutter.ui;

public class HotelStateManageActivity extends BaseEbkActivity {

    @Override
    public String getPageName() {
        return "flutter_hotel_state_manage";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13995205.0.0";
    }
}
