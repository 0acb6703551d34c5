/*
 * A screen built on BaseEbkActivity that identifies itself by a fixed page name and tracking
 * string, with onCreate and onDestroy delegating to the base class. It implements
 * EventCenter.EventListener, but its onEvent handles no event type.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class OrderSearchActivity extends BaseEbkActivity implements EventCenter.EventListener {

    private static final String simpleName = OrderSearchActivity.class.getSimpleName();

    static {
        ReportUtil.a(-221321452);
        ReportUtil.a(-1638795910);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_search";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12857938.0.0";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EventCenter.AppEvent event) {

    }

}
