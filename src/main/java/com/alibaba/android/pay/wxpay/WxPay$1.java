/*
 * Adapts the WeChat open SDK's ILog interface to Android's Log, passing each level's tag and
 * message unchanged to the matching v, d, i, w or e method.
 */
package com.alibaba.android.pay.wxpay;

import android.util.Log;

import com.tencent.mm.opensdk.utils.ILog;

class WxPay$1 implements ILog {
    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
