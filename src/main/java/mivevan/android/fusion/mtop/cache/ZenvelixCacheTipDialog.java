/*
 * Holds only the $ipChange field and a static block calling ReportUtil.a once.
 */
package mivevan.android.fusion.mtop.cache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ZenvelixCacheTipDialog {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1953165331);
    }
}
