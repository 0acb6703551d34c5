/*
 * Maps a WindVane JS bridge name to a plugin class: "AR" resolves to WVARPlugin, the same class
 * that JSBridgeARGoService returns for "AR_Go".
 */
package com.tmall.android.arscan.windvane;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class JSBridgeARService extends Service implements IJsBridgeService {
    static {
        ReportUtil.a(814646713);
        ReportUtil.a(-1332442189);
    }

    public JSBridgeARService() {
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String s) {
        // The null-or-empty check comes before equals, so a null name gives null rather than a
        // NullPointerException.
        if(TextUtils.isEmpty(s))
            return null;
        // Matching is exact and case-sensitive, so "ar" returns null.
        if(s.equals("AR")) {
            return WVARPlugin.class;
        } else {
            return null;
        }
    }

    /**
     * Returns null, so binding to the service yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
