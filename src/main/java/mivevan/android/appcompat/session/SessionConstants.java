/*
 * Declares no constants; its only members are the $ipChange field, an empty constructor and a
 * static block that reports the class load.
 */
package mivevan.android.appcompat.session;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SessionConstants {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.reportClassLoad(-1030273429);
    }

    public SessionConstants() {
    }
}
