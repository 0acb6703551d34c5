/*
 * Provides beginSection and endSection with empty bodies, so callers' tracing calls do nothing.
 */
package io.flutter.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class Trace {
  static {
    ReportUtil.a(-797805516);
  }

  public static void beginSection(String sectionName) {}

  public static void endSection() {}
}
