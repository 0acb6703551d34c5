/*
 * Defines no constants; loading the class only calls ReportUtil.a with a fixed number.
 */
package mivevan.android.jsbridge;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Constants {
    public static transient volatile /* synthetic */ IpChange $ipChange;

    static {
        ReportUtil.a(2115705951);
    }
}
