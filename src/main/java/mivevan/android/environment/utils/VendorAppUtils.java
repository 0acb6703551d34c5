/*
 * Empty final utility class that only declares the $ipChange hook field and passes a fixed number
 * to ReportUtil.a when loaded.
 */
package mivevan.android.environment.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 杂七杂八的代码
 */
public final class VendorAppUtils {
    public transient static volatile IpChange $ipChange = null;

    static {
        ReportUtil.a(-1799401377);
    }

}
