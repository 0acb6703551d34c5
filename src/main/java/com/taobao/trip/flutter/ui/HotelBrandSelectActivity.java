/*
 * Declares a page whose only additions to BaseEbkActivity are a constant page name and a constant
 * spm string.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

public class HotelBrandSelectActivity extends BaseEbkActivity {
    /**
     * Delegates straight to super, so creation behaviour is the base activity's.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return "flutter_hotel_brand_select";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13549053.0.0";
    }
}
