/*
 * Holds one Activity reference, fixed at construction, and returns it from getActivity unless a
 * static dispatch hook takes over the call.
 */
package com.ali.watchmem.data;

import android.app.Activity;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WatchmemActivityWrapper {

  static {
    ReportUtil.a(486560643);
  }

  public static transient volatile IpChange $ipChange;

  private final Activity activity;

  public WatchmemActivityWrapper(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    IpChange ipChange = $ipChange;
    // A non-null static $ipChange replaces the normal path, and its ipc$dispatch result is cast to
    // Activity.
    if (ipChange != null && (ipChange instanceof IpChange)) {
      return (Activity) ipChange.ipc$dispatch("a.()Landroid/app/Activity;", new Object[] { this });
    }
    return activity;
  }
}
