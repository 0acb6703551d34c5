package com.taobao.trip.splash.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.router.NavHelper;

/**
 * Opens the page the start leads to: a splash page by its url, or the home page when there is no
 * url.
 */
public class StartActivityUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1433905487);
    }

    public static void startPage(Context context, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            startPageWithExtras(context, url, null);
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;)V", new Object[]{context, url});
    }

    /**
     * An empty url opens the home page with the extras; any other url goes to the app's router.
     */
    public static void startPageWithExtras(Context context, String url, Bundle extras) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (TextUtils.isEmpty(url)) {
                StartHomeUtils.startHome(context, extras);
            } else {
                NavHelper.openPage(context, url, extras);
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Landroid/os/Bundle;)V", new Object[]{context, url, extras});
    }
}
