package com.taobao.trip.common.util;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.common.utils.SignWorker.
 */
public class SignWorker extends mivevan.android.common.utils.SignWorker {
}
