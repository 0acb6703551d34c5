/*
 * Defines a Flutter-hosting page that reuses the shared BaseEbkActivity lifecycle and supplies its
 * own page name and page SPM identifier. onCreate and onDestroy pass straight through to the base
 * class. The class is also typed as an EventCenter listener for app events.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.trip.flutter.event.EventCenter;

public class PhoneReceiversActivity extends BaseEbkActivity implements EventCenter.EventListener {

    public transient static volatile IpChange $ipChange;
    private static final String logTag = PhoneReceiversActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Both identifiers are fixed strings, so each call returns the same value.
     */
    @Override
    public String getPageName() {
        return "flutter_phone_receivers";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13144167.0.0";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onEvent(EventCenter.AppEvent event) {

    }

}
