/*
 * Static no-op bodies for the PlatformView input-connection lock and unlock hooks; each ignores
 * its view argument.
 */
package io.flutter.plugin.platform;

import android.annotation.SuppressLint;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class PlatformView$$CC {
  static {
    // Runs once, when this class is first loaded.
    ReportUtil.a(1054837588);
  }

  @SuppressLint("NewApi") public static void onInputConnectionLocked(PlatformView platformView) {}

  @SuppressLint("NewApi") public static void onInputConnectionUnlocked(PlatformView platformView) {}
}
