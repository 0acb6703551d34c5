/*
 * Defines a cashier-detail page activity that adds only tracking identity, a fixed page name and a
 * fixed SPM string, to BaseEbkActivity. Each of these values can be overridden through the static
 * $ipChange.
 */
package com.taobao.trip.flutter.ui;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class CashierDetailActivity extends BaseEbkActivity {

    public static transient volatile IpChange $ipChange;
    private static final String simpleName = CashierDetailActivity.class.getSimpleName();

    static {
        ReportUtil.a(-1612678222);
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        // The value returned by an installed IpChange is cast to String, so a result of another
        // type fails at this cast.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_cashier_detail" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.13074325.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }
}
