/*
 * Declares an empty Alipay class with no fields or methods.
 */
package com.alibaba.android.pay.alipay;

public class Alipay {

}
