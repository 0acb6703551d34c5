/*
 * Defines a hotel-list page activity that contributes only a fixed page name and SPM string to
 * BaseEbkActivity. Either value can be redirected through the static $ipChange.
 */
package com.taobao.trip.flutter.ui;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class CompeteHotelListActivity extends BaseEbkActivity {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1390415285);
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        // The literal is returned unless an IpChange is installed, in which case ipc$dispatch
        // supplies the name.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_compete_hotel_list" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.12849605.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }
}
