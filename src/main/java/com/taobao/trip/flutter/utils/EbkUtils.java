package com.taobao.trip.flutter.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EbkUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1129473801);
    }

    /**
     * Opens the dialer with the number filled in; the call itself is left to the user. Nothing
     * happens without an activity.
     */
    public static void dial(String phone, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Landroid/app/Activity;)V", new Object[]{phone, activity});
            return;
        }
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
