/*
 * Declares a page with no onCreate override that supplies only a fixed page name and spm string.
 */
package com.taobao.trip.flutter.ui;

public class HotelMciDetailActivity extends BaseEbkActivity {


    @Override
    public String getPageName() {
        return "flutter_hotel_mci_detail";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856795.0.0";

    }
}
