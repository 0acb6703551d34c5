/*
 * Declares an empty WxPay class with no fields or methods.
 */
package com.alibaba.android.pay.wxpay;

public class WxPay {

}
