package com.alibaba.android.pay.wxpay;

import com.tencent.mm.opensdk.utils.ILog;

class WxPay$1 implements ILog {
}
