/*
 * Supplies the page name and spm value for a BaseEbkActivity screen; all other behaviour is
 * inherited from the base class.
 */
package com.taobao.trip.flutter.ui;

public class CashierDetailActitity extends BaseEbkActivity {

    private final static String TAG = CashierDetailActitity.class.getSimpleName();

    @Override
    public String getPageName() {
        return "flutter_cashier_detail";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13074325.0.0";
    }

}
