package com.taobao.trip.common.api.configcenter;

/**
 * The same type under the name this package's callers use; everything comes from mivevan.android.configcenter.ConfigUpdateCallback.
 */
public interface ConfigUpdateCallback extends mivevan.android.configcenter.ConfigUpdateCallback {
}
