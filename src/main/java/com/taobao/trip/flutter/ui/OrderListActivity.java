/*
 * A screen built on BaseEbkActivity that names itself with fixed page and tracking strings and
 * passes results from screens it started on to EventCenter as events.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class OrderListActivity extends BaseEbkActivity {
    private static final String simpleName = OrderListActivity.class.getSimpleName();

    static {
        ReportUtil.a(-1596373174);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_order_list";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12857728.0.0";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.get("value") != null) {
                EventCenter.getInstance().dispatchEvent(new EventCenter.AppEvent(EventCenter.EventType.EVT_CALENDAR, bundle));
            }
        }
    }
}
