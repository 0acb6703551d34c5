/*
 * Defines a page that inherits all lifecycle behaviour from BaseEbkActivity and only adds fixed
 * page name and SPM strings.
 */
package com.taobao.trip.flutter.ui;

import com.android.alibaba.ip.runtime.IpChange;

public class TaxFeeListActivity extends BaseEbkActivity {

    public transient static volatile IpChange $ipChange;

    @Override
    public String getPageName() {
        return "flutter_tax_fee_list";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12868679.0.0";
    }
}
