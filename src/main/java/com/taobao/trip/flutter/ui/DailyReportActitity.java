/*
 * Supplies the page name and spm value for a BaseEbkActivity screen; nothing else is overridden.
 */
package com.taobao.trip.flutter.ui;

public class DailyReportActitity extends BaseEbkActivity {


    @Override
    public String getPageName() {
        return "flutter_daily_report";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856596.0.0";
    }

}
