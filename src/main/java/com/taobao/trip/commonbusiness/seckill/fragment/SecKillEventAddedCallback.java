package com.taobao.trip.commonbusiness.seckill.fragment;

/**
 * Told whether the seckill reminder was put into the calendar, or that calendar access was denied.
 */
public interface SecKillEventAddedCallback {
    void onGranted(boolean added);

    void onDenied();
}
