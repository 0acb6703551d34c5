/*
 * Holder class whose private constructor prevents outside instantiation. It only runs a static
 * ReportUtil call.
 */
package mivevan.android.location.internal;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class LocationErrorHandler {

    public static transient volatile IpChange $ipChange;
    static {
        ReportUtil.a(384947772);
    }

    private LocationErrorHandler() {
    }
}
