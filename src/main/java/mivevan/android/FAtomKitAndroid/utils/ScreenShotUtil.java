/*
 * Holds only the $ipChange field and a static block that calls ReportUtil.a once.
 */
package mivevan.android.FAtomKitAndroid.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ScreenShotUtil {
  public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-407670414);
    }
}
