package com.taobao.trip.common.util;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.common.utils.EncryptionUtils.
 */
public class EncryptionUtils extends mivevan.android.common.utils.EncryptionUtils {

    public EncryptionUtils() throws Exception {
    }
}
