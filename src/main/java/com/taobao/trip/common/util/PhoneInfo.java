package com.taobao.trip.common.util;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.appcompat.PhoneInfo.
 */
public class PhoneInfo extends mivevan.android.appcompat.PhoneInfo {
}
