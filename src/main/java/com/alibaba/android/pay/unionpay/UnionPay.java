/*
 * Declares an empty UnionPay class with no fields or methods.
 */
package com.alibaba.android.pay.unionpay;

public class UnionPay {

}
