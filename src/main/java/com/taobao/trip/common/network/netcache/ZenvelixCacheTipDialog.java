/*
 * Shows a short toast over an activity through UIHelper and tracks that it was shown, reporting
 * any failure instead of throwing it.
 */
package com.taobao.trip.common.network.netcache;

import android.app.Activity;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.UIHelper;

public class ZenvelixCacheTipDialog {

	public static transient volatile IpChange $ipChange;

	public static final String TAG = "ZenvelixCacheTipDialog";

	static {
		ReportUtil.a(-1356925741);
	}

	public static void alert(Activity context, String tips) {
		
    	IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("alert.(Landroid/app/Activity;Ljava/lang/String;)V", new Object[]{context, tips});
		} else if (context != null) {
			try {
				UIHelper uiHelper = new UIHelper(context);
				uiHelper.toast(tips, 3000);
				TrackCacheUtils.track("offline_common_toast", true);
			} catch (Exception e) {
				TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
			}
		}
	}

}
