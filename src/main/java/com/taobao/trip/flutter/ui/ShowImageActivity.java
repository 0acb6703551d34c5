/*
 * Defines a Flutter-hosting page that reuses the shared BaseEbkActivity lifecycle and supplies its
 * own page name and page SPM identifier. onCreate and onDestroy pass straight through to the base
 * class. The class is also typed as an EventCenter listener for app events.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.trip.flutter.event.EventCenter;

public class ShowImageActivity extends BaseEbkActivity implements EventCenter.EventListener {

    public transient static volatile IpChange $ipChange;
    private static final String logTag = ShowImageActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public String getPageName() {
        return "flutter_show_image";
    }

    /**
     * Returned unchanged on every call, like the page name above.
     */
    @Override
    public String getPageSpmCnt() {
        return "181.12857941.0.0";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EventCenter.AppEvent event) {

    }

}
