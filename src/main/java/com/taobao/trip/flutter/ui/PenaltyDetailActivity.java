/*
 * A screen built on BaseEbkActivity that only supplies a fixed page name and tracking string.
 * onCreate hands straight to the base class, and the screen does not implement
 * EventCenter.EventListener.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PenaltyDetailActivity extends BaseEbkActivity {

    static {
        ReportUtil.a(476362488);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_penalty_detail";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13441637.0.0";
    }

}
