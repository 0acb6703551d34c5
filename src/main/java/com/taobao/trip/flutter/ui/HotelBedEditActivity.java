/*
 * Declares a page that adds nothing to BaseEbkActivity except a fixed page name and a fixed page
 * spm string.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

public class HotelBedEditActivity extends BaseEbkActivity {

    /**
     * Only forwards to the base class, so all creation work happens there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_bed_edit";
    }

    @Override
    public String getPageSpmCnt() {

        return "181.13889426.0.0";
    }

}
