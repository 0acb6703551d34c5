/*
 * Supplies the page name and spm value for a BaseEbkActivity screen; nothing else is overridden.
 */
package com.taobao.trip.flutter.ui;

public class HotelMciDetailActitity extends BaseEbkActivity {

    @Override
    public String getPageName() {
        return "flutter_hotel_mci_detail";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856795.0.0";
    }

}
