/*
 * Adds a constant page name and spm string to the base activity and calls AppMonitor.Alarm.b with
 * two fixed keys on every resume. Its other lifecycle overrides only forward to the base class.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class HotelSearchActivity extends BaseEbkActivity {


    private static final String classSimpleName = HotelSearchActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed after super.onResume, so it runs again each time the page returns to the
        // foreground, not just once at creation.
        AppMonitor.Alarm.b("ebk_home", "ebk_home_mtop");
    }

    @Override
    public String getPageName() {
        return "flutter_hotel_search";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856800.0.0";
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
