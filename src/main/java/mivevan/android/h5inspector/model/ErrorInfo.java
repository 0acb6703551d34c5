/*
 * Carries an error code and message as two public strings; loading the class makes one ReportUtil
 * call.
 */
package mivevan.android.h5inspector.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ErrorInfo {
    public static transient volatile IpChange $ipChange;
    public String errCode;
    public String errMsg;

    static {
        ReportUtil.a(-1661071426);
    }
}
