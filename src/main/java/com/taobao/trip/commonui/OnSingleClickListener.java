package com.taobao.trip.commonui;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.uikit.OnSingleClickListener.
 */
public abstract class OnSingleClickListener extends mivevan.android.uikit.OnSingleClickListener {
}
