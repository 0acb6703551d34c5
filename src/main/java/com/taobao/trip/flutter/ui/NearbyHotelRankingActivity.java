/*
 * A screen built on BaseEbkActivity whose own code only identifies it: getPageName and
 * getPageSpmCnt return fixed strings, and onCreate and onDestroy hand straight off to the base
 * class. It implements EventCenter.EventListener, but its onEvent takes no action for any event.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class NearbyHotelRankingActivity extends BaseEbkActivity implements EventCenter.EventListener {
    private static final String simpleName = NearbyHotelRankingActivity.class.getSimpleName();

    static {
        ReportUtil.a(1510320129);
        ReportUtil.a(-1638795910);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_nearby_hotel_ranking";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856717.0.0";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EventCenter.AppEvent event) {

    }
}
