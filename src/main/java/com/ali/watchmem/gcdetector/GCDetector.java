/*
 * Signals garbage collection: when the collector finalizes a GCDetector, finalize runs the
 * superclass finalizer and then calls GCSignalSender.sendSignal.
 */
package com.ali.watchmem.gcdetector;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class GCDetector {

  static {
    ReportUtil.a(-1486911611);
  }

  public static transient volatile IpChange $ipChange;


  public GCDetector() {}

  @Override
  public void finalize() throws Throwable {
    IpChange ipChange = $ipChange;
    // When the $ipChange hook is set, dispatch replaces the whole finalizer, so no signal is sent.
    if (ipChange != null && (ipChange instanceof IpChange)) {
      ipChange.ipc$dispatch("finalize.()V", new Object[] { this });
      return;
    }
    super.finalize();
    GCSignalSender.sendSignal();
  }
}
