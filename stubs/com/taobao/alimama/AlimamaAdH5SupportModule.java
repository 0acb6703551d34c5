// Stand-in for the ad SDK's web page bridge (ad clicks and impressions from H5 pages): there is no ad service here,
// so every call is answered as failed.
package com.taobao.alimama;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class AlimamaAdH5SupportModule extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (callback != null) {
            callback.error(null);
        }
        return true;
    }
}
