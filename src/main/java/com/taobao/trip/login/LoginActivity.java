/*
 * An empty activity subclass of TripBaseActivity; it adds only the $ipChange field and a static
 * ReportUtil call.
 */
package com.taobao.trip.login;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.TripBaseActivity;

public class LoginActivity extends TripBaseActivity {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1914521189);
    }
}
