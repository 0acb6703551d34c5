/*
 * Handles WeChat SDK events: incoming requests are ignored, and each response only has its errCode
 * logged under the WxPay tag.
 */
package com.alibaba.android.pay.wxpay;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

class WxPay$2 implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WxPay", "onResp: " + resp.errCode);
    }
}
