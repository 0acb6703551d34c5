/*
 * Android service that answers bridge-name lookups by returning the plugin class for a name. Only
 * the exact name "AlipaySDK" resolves, to AlipaySDKJSBridge; any other name yields null. Binding
 * to the service returns no binder.
 */
package com.alipay.sdk.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * JSBridgeService
 * android.taobao.windvane.jsbridge.IJsBridgeService
 */

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-phonecashier")
public class JSBridgeService extends Service implements IJsBridgeService {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String s) {

        final Class<? extends WVApiPlugin> nullVal = null;
        // Null and empty names are caught here, so the equals call below never runs on null.
        if (TextUtils.isEmpty(s)) {
            return nullVal;
        } else {
            // The match is exact and case-sensitive, so "alipaysdk" falls through to null.
            if (s.equals("AlipaySDK")) {
                return AlipaySDKJSBridge.class;
            } else {
                return nullVal;
            }
        }
    }
}
