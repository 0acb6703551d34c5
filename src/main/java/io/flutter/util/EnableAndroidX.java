/*
 * Holds a constant true ENABLE flag; class loading calls ReportUtil.a once.
 */
package io.flutter.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EnableAndroidX {
  static {
    ReportUtil.a(-465156003);
  }

  public static final boolean ENABLE = true;
}
