/*
 * A BaseEbkActivity screen that supplies its page name and spm value and implements
 * EventCenter.EventListener. Its onCreate and onDestroy only call the base class.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.taobao.trip.flutter.event.EventCenter;

public class FinancialDetailActitity extends BaseEbkActivity implements EventCenter.EventListener {

    private final static String TAG = FinancialDetailActitity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_financial_detail";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13082962.0.0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The body is empty, so any event delivered here is dropped.
     */
    @Override
    public void onEvent(EventCenter.AppEvent event) {

    }
}
