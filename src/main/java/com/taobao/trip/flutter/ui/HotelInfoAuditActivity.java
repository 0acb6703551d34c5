/*
 * Declares a page that adds nothing to BaseEbkActivity but a constant page name and a constant spm
 * string.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

public class HotelInfoAuditActivity extends BaseEbkActivity {
    /**
     * Only calls super, so creation is left entirely to the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return "flutter_hotel_info_audit";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13549019.0.0";
    }
}
