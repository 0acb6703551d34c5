/*
 * Holds one static volatile IpChange field, null at start; class loading calls ReportUtil.a.
 */
package javassist.runtime;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Inner {
  static {
    ReportUtil.a(851091640);
  }

  public static transient volatile IpChange $ipChange;

  public Inner() {}
}
