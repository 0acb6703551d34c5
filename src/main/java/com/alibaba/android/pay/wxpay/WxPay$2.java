package com.alibaba.android.pay.wxpay;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

class WxPay$2 implements IWXAPIEventHandler {
}
