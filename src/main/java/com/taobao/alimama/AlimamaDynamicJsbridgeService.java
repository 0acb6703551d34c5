/*
 * Android Service that answers WindVane JS bridge lookups: getBridgeClass maps the name
 * MunionWebViewJs to AlimamaAdH5SupportModule and returns null for any other name, and onBind
 * gives no binder.
 */
package com.taobao.alimama;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;

import androidx.annotation.Nullable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AlimamaDynamicJsbridgeService extends Service implements IJsBridgeService {


    static {
        ReportUtil.a(-2123002770);
        ReportUtil.a(-1332442189);
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String s) {
        // Putting the constant first means a null name returns null instead of throwing.
        if("MunionWebViewJs".equals(s)){
            return AlimamaAdH5SupportModule.class;
        }
        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
