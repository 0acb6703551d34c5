/*
 * Holds only the $ipChange field and a static block that calls ReportUtil.a when the class loads.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ClsSecurity {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1899390997);
    }
}
